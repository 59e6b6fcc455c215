/*
 * BitmapDrawable that keeps its own reference to the bitmap, so drawing and recycling can be
 * skipped once that bitmap is null or recycled.
 */
package com.cyvotia.app471836.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;

	public SafeBitmapDrawable(Resources res, Bitmap bmp) {
		super(res, bmp);
		this.bmp = bmp;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing a recycled bitmap throws, so in that case nothing is drawn.
		if (bmp != null && !bmp.isRecycled()){
			super.draw(canvas);
		}
	}

	public boolean isRecycled() {
		return bmp == null || bmp.isRecycled();
	}

	public void recycle() {
		if (bmp != null){
			bmp.recycle();
		}
	}
}
