package com.cyvotia.app471836.net;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads with HttpURLConnection; it keeps no state between downloads.
 */
public class URLDownloader extends BaseDownloader {

	public URLDownloader(Context context) {
		super(context);
	}

	@Override
	protected int download(String url, OutputStream out) throws IOException {
		URL u;
		try {
			u = new URL(url.trim());
		} catch (MalformedURLException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		}
		if (!isHttpUrl(u.getProtocol(), u.getHost())) {
			return Result.RESULT_FAIL_INVALID_URL;
		}

		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		connection.setReadTimeout(READ_TIMEOUT_MILLIS);
		InputStream in = null;
		try {
			int status = connection.getResponseCode();
			// The body of an error status is not needed.
			if (ConnectionUtils.verifyRawResponseSuccess(status)) {
				in = connection.getInputStream();
			}
			return copyBody(status, connection.getContentLength(), in, out);
		} finally {
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
	}
}
