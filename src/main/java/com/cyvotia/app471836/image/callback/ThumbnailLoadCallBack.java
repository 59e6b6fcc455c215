/*
 * Reacts to a finished load by sending message 10004 to the handler of the source context when it
 * is a BaseActivity, and does nothing for any other context. UI-thread completion and onMessage do
 * nothing, and errors go to ErrorHandler.
 */
package com.cyvotia.app471836.image.callback;

import android.content.Context;

import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {
	private Context source;
	
	public ThumbnailLoadCallBack(Context source) {
		this.source = source;
	}

	public void onCompleteImmediate(ImageCacheRef obj, Integer result) {
		if(source instanceof BaseActivity) {
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10004);
		}
	}

	public void onCompleteUI(ImageCacheRef obj, Integer result) {
	}

	public void onError(Exception e, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(e);
	}

	public final void onMessage(String msg) {
	}
}
