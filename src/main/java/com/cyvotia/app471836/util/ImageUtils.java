/*
 * Bitmap helpers for scaling by display density, fitting into a thumbnail box by aspect ratio, and
 * decoding from files or streams. getAsThumbnail and resizeDIP turn dp sizes into pixels with the
 * device density. Both end in resize, which builds a new filtered, scaled bitmap.
 */
package com.cyvotia.app471836.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app471836.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static final Bitmap getAsThumbnail(final Bitmap source, final int w,
			final int h) {
		// Falls back to scale 1 and raw pixel sizes when no display metrics are available.
		float scale = 1;
		int bitmapWidth = source.getWidth();
		int bitmapHeight = source.getHeight();
		if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
			scale = SystemManager.getInstance().getDeviceSystem()
					.getDisplayMetrics().density;
			bitmapWidth = source
					.getScaledWidth(SystemManager.getInstance()
							.getDeviceSystem().getDisplayMetrics());
			bitmapHeight = source
					.getScaledHeight(SystemManager.getInstance()
							.getDeviceSystem().getDisplayMetrics());
		}
		int newW = (int) Math.ceil(w * scale);
		int newH = (int) Math.ceil(h * scale);
		// Shrinks the box's shorter side by the aspect ratio, e.g. w=h=50 at density 2 gives
		// 100x100; a 200x100 bitmap has ratio 2, so the height becomes 50 and the result is
		// 100x50. Square bitmaps fill the whole box.
		float widthHeightRatio = (float) bitmapWidth / (float) bitmapHeight;
		if (bitmapWidth > bitmapHeight) {
			newH = (int) (newH / widthHeightRatio);
		} else if (bitmapHeight > bitmapWidth) {
			newW = (int) (newW * widthHeightRatio);
		}
		return resize(source, newW, newH);
	}

	public static final Bitmap resizeDIP(final Bitmap source, final int w,
			final int h) {
		final float scale = SystemManager.getInstance().getDeviceSystem()
				.getDisplayMetrics().density;
		// Math.ceil rounds up, so 33 dp at density 1.5 (49.5) becomes 50 px.
		return resize(source, (int) Math.ceil(w * scale),
				(int) Math.ceil(h * scale));
	}

	public static final Bitmap resize(final Bitmap bmp, final int w, final int h) {
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	public static final Bitmap load(final File file) throws IOException {
		InputStream is = null;
		Bitmap bmp = null;
		try {
			// A missing file returns null rather than throwing.
			if (file.exists()) {
				is = new FileInputStream(file);
				bmp = load(is);
			}
		} finally {
			// The stream is closed even when decoding throws.
			if (is != null) {
				is.close();
			}
		}
		return bmp;
	}

	public static final Bitmap load(final InputStream is) {
		// decodeStream returns null when the data cannot be decoded.
		return BitmapFactory.decodeStream(is);
	}

}
