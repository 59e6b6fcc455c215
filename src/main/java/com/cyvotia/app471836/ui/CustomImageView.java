/*
 * A listener set with setOnLayoutListener gets a Rect of the coordinates that onLayout receives,
 * which are relative to the parent. With no listener set, the view lays out as a plain ImageView.
 */
package com.cyvotia.app471836.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a listener its rect after each layout.
 */
public class CustomImageView extends ImageView {

	public interface OnLayoutListener {
		void onLayout(Rect rect);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(final Context context) {
		super(context);
	}

	public CustomImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(final OnLayoutListener listener) {
		this.onLayoutListener = listener;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			// A new Rect on each call, so a listener may keep it; it is sent even when changed is
			// false.
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}
}
