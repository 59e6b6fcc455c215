/*
 * Callback type whose subclasses receive a container view's new and previous width and height.
 */
package com.cyvotia.app471836.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
	
	public abstract void onSizeChanged(View entityContainer, int w, int h, int oldw, int oldh);
	
}
