/*
 * Converts a dp value to pixels using the display density, truncating, e.g. 10 at density 1.5
 * gives 15.
 */
package com.cyvotia.app471836.util;

import com.cyvotia.app471836.SystemManager;

public class DisplayUtils {
	
	public static int getDIP(final int i){
		if (i != 0){
			return (int)(i * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density);
		}
		return i;
	}
	
}
