/*
 * Callback for single image loads. On completion it posts message 10002 through the activity's
 * message handler, and errors go to ErrorHandler.
 */
package com.cyvotia.app471836.album.callback;

import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {
	private BaseActivity source;

	public ImageLoadCallback(BaseActivity source) {
		this.source = source;
	}

	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer status) {
		// There is no type check because the field is already a BaseActivity, so source must be
		// non-null. AsyncCacheableLoadTask calls this from its background thread.
		source.getMessageHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onCompleteUI(ImageCacheRef object, Integer status) {
		// Not used
	}

	@Override
	public final void onMessage(String message) {
	}

	@Override
	public void onError(Exception exception, Integer status) {
		onMessage("Error");
		ErrorHandler.handleException(exception);
	}
}
