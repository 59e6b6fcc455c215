/*
 * Callback for album image loads. When a load completes, it posts message 10005 through the source
 * activity's message handler. Errors go to ErrorHandler.
 */
package com.cyvotia.app471836.album.callback;

import android.content.Context;

import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {
	private Context source;
	
	public AlbumLoadCallBack(Context source) {
		this.source = source;
	}
	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer status) {
		// A Context that is not a BaseActivity gets no notice. The image and status are ignored,
		// because only the arrival matters.
		if(source instanceof BaseActivity)
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10005);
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
		// onMessage is final and empty here, so the exception reaches only ErrorHandler.
		onMessage("Error");
		ErrorHandler.handleException(exception);
	}
}
