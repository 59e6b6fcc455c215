/*
 * Fetches a url with a fresh HttpURLConnection on each call and hands the status, declared length
 * and body to copyBody, which turns them into a Result code.
 */
package com.cyvotia.app471836.net;

import android.content.Context;

import com.cyvotia.app471836.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Downloads with HttpURLConnection; it keeps no state between downloads.
 */
public class URLDownloader extends BaseDownloader {

	public URLDownloader(Context context) {
		super(context);
	}

	@Override
	protected int download(URI uri, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		connection.setReadTimeout(READ_TIMEOUT_MILLIS);
		InputStream in = null;
		try {
			// getResponseCode sends the request; a timeout here reaches BaseDownloader.get as
			// SocketTimeoutException.
			int status = connection.getResponseCode();
			// The body of an error status is not needed.
			if (ConnectionUtils.verifyRawResponseSuccess(status)) {
				in = connection.getInputStream();
			}
			// getContentLength gives -1 when the length is unknown, which copyBody accepts.
			return copyBody(status, connection.getContentLength(), in, out);
		} finally {
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
	}
}
