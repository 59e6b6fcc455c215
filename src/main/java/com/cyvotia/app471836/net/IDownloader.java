package com.cyvotia.app471836.net;

import android.content.Context;

import com.cyvotia.app471836.event.ICallback;

import java.io.OutputStream;

/**
 * Fetches the body at a url into a stream and answers with a code from cache/Result.
 */
public interface IDownloader {
	/**
	 * init comes before the first get and destroy after the last.
	 */
	public void init(Context context);
	public void destroy(Context context);

	/**
	 * Writes the body to out; the returned code tells whether out holds the whole body.
	 */
	public int get(String url, OutputStream out, ICallback<?> callback);
}
