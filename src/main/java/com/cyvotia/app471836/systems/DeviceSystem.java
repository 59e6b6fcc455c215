/*
 * Captures the default display's metrics and the Context's Resources at creation and hands them
 * out through getters. The metrics are not refreshed afterwards, and both getters return null
 * before creation.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * System for managing information about the current device.
 */
public class DeviceSystem extends BaseSystem {

	private DisplayMetrics displayMetrics;
	private Resources resources;

	@Override
	protected boolean doOnCreate(Context context)
			throws Exception {

		this.displayMetrics = new DisplayMetrics();
		
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(this.displayMetrics );

		this.resources = context.getResources();
		
		
		return true;
	}

	public final DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public final Resources getResources() {
		return resources;
	}
	
	
}
