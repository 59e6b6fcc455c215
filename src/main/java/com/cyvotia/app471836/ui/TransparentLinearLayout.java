/*
 * LinearLayout that applies a stored alpha value to its background each time its children are
 * drawn. The value comes from the TransparentLinearLayout_alpha XML attribute or from setAlpha,
 * and defaults to 255, fully opaque.
 */
package com.cyvotia.app471836.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app471836.R;

public class TransparentLinearLayout extends LinearLayout {

	private int alpha = 255;

	public TransparentLinearLayout(final Context context) {
		super(context);
	}

	public TransparentLinearLayout(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		final TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TransparentLinearLayout);
		// 255 when it is unset.
		alpha = array.getInteger(R.styleable.TransparentLinearLayout_alpha, 255);
		// Returns the TypedArray to the shared pool once the attribute has been read.
		array.recycle();
	}

	@Override
	public final float getAlpha() {
		return this.alpha;
	}

	/**
	 * Only stores the value; it reaches the background on the next dispatchDraw.
	 */
	public final void setAlpha(final int alpha) {
		this.alpha = alpha;
	}

	@Override
	protected void dispatchDraw(final Canvas c) {
		// Reapplied on every draw so a changed alpha reaches the background drawable; a background
		// must be set.
		this.getBackground().setAlpha(alpha);
		super.dispatchDraw(c);
	}
}
