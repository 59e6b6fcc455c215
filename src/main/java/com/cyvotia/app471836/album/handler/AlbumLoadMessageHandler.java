/*
 * On a load message, looks the url up in the image cache, shows the image and caption, and flips
 * to the image child. It flips to the error child when there is no usable bitmap. The shown
 * drawable is kept in a static field shared by all instances, so dispose recycles whatever the
 * latest handleMessage of any instance stored.
 */
package com.cyvotia.app471836.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.image.cache.ImageCacheRef;
import com.cyvotia.app471836.message.IMessageHandler;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {
	/**
	 * These are indexes of flipper children. Index 0 is never chosen here.
	 */
	private static final int VIEW_IMAGE = 1;
	private static final int VIEW_ERROR = 2;
	private static SafeBitmapDrawable image;

	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String url;
	private String caption;

	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView,
			TextView captionView, String url, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}

	@Override
	public void handleMessage(BaseActivity source, Message msg) {
		int view = AlbumLoadMessageHandler.VIEW_IMAGE;

		LogSystem.getLogger().info("Image [" + url + "] loaded");

		ImageCacheRef ref = SystemManager.getInstance().getCacheSystem()
				.getImageCache().get(url);
		// On a cache miss there is no image, so the error child is shown.
		if (ref != null) {
			image = ref.getImage(source);
		} else {
			image = null;
		}

		// A recycled bitmap cannot be drawn, so it is treated like a missing one.
		if (image != null && !image.isRecycled()) {
			imageView.setImageDrawable(image);
			// The caption view is optional, and the image is shown without it.
			if (captionView != null) {
				captionView.setText(caption);
			}
		} else {
			LogSystem.getLogger().error(
					"No valid reference for image [" + url + "]");
			view = AlbumLoadMessageHandler.VIEW_ERROR;
		}

		// This runs on every path, so the flipper always moves off whatever child it showed
		// before.
		flipper.setDisplayedChild(view);
	}

	public void dispose(){
		if(image != null){
			// The imageView still holds this drawable afterwards, so call dispose only once that
			// view is no longer shown.
			image.getBitmap().recycle();
			System.gc();
		}
	}
}
