package com.cyvotia.app471836.net;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads with Apache HttpClient; the client lives from init to destroy.
 */
@SuppressWarnings("deprecation")
public class HttpClientDownloader extends BaseDownloader {
	private DefaultHttpClient client;

	public HttpClientDownloader(Context context) {
		super(context);
	}

	/**
	 * Synchronized with destroy; calling init again while a client exists keeps that client.
	 */
	@Override
	public synchronized void init(Context context) {
		if (client == null) {
			// A pooled connection manager lets several threads download at once.
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MILLIS);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MILLIS);
		}
	}

	@Override
	public synchronized void destroy(Context context) {
		if (client != null) {
			// Closes the pooled connections; download needs a client, so it must run between init
			// and destroy.
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	@Override
	protected int download(URI uri, OutputStream out) throws IOException {
		HttpGet request = new HttpGet(uri);
		try {
			HttpResponse response;
			try {
				response = client.execute(request);
			} catch (LinkageError e) {
				// Where older org.apache.http classes of the platform shadow the library's (https
				// on a Robolectric host), HttpClient cannot connect; a fallback may still.
				ErrorHandler.handleSimpleWarning("HttpClient cannot download [" + uri + "]", e);
				return Result.RESULT_FAIL_IO_ERROR;
			}
			HttpEntity entity = response.getEntity();
			// With no entity the length is -1 and there is no body, so a 2xx status succeeds with
			// nothing written.
			return copyBody(response.getStatusLine().getStatusCode(),
					entity != null ? entity.getContentLength() : -1,
					entity != null ? entity.getContent() : null, out);
		} finally {
			// Hands the connection back, or drops it when the body was not read to the end.
			request.releaseConnection();
		}
	}
}
