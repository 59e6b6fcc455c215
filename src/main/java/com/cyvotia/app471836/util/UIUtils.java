package com.cyvotia.app471836.util;

import android.view.View;

public final class UIUtils {

	/**
	 * The lowest positive id that no view under parent has.
	 */
	public static final int getNextViewId(final View parent) {
		// Scans upward from 1, so the first gap in the ids is reused.
		int id = 1;
		while (parent.findViewById(id) != null) {
			id++;
		}
		return id;
	}
}
