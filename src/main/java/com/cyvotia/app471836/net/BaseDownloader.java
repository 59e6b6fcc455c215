package com.cyvotia.app471836.net;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.ConnectionUtils;
import com.cyvotia.app471836.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * What the HTTP downloaders share: the network check, the size limit, the status codes and the
 * mapping of failures to Result codes.
 */
public abstract class BaseDownloader implements IDownloader {
	/**
	 * Milliseconds: 10 s to connect, 20 s between reads; both subclasses use them.
	 */
	protected static final int CONNECT_TIMEOUT_MILLIS = 10000;
	protected static final int READ_TIMEOUT_MILLIS = 20000;

	private final Context context;

	/**
	 * Zero or less means no limit.
	 */
	private long maxDataSizeBytes = 0;

	public BaseDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Nothing to set up here; subclasses that hold resources override init and destroy.
	 */
	public void init(Context context) {
	}

	public void destroy(Context context) {
	}

	/**
	 * Final, so every subclass runs the same checks before download.
	 */
	public final int get(String url, OutputStream out, ICallback<?> callback) {
		if (!ConnectionUtils.isNetworkAvailable(context)) {
			LogSystem.getLogger().warn("No network to download [" + url + "]");
			return Result.RESULT_FAIL_NO_CONNECTION;
		}
		// Only absolute http and https urls with a host are downloaded.
		URI uri;
		try {
			// A null or empty url parses to an empty URI with no scheme, which the test below
			// rejects.
			uri = new URI(StringUtils.isEmpty(url) ? "" : url.trim());
		} catch (URISyntaxException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		}
		// Rejects relative urls, other schemes such as file, and urls with no host.
		if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
				|| StringUtils.isEmpty(uri.getHost())) {
			return Result.RESULT_FAIL_INVALID_URL;
		}

		LogSystem.getLogger().debug("Downloading [" + url + "]");
		try {
			return download(uri, out);
		} catch (SocketTimeoutException e) {
			ErrorHandler.handleSimpleWarning("Timed out downloading [" + url + "]", e);
			return Result.RESULT_FAIL_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			ErrorHandler.handleSimpleWarning("Timed out connecting for [" + url + "]", e);
			return Result.RESULT_FAIL_TIMEOUT;
		} catch (IOException e) {
			ErrorHandler.handleSimpleWarning("Failed to download [" + url + "]", e);
			return Result.RESULT_FAIL_IO_ERROR;
		}
	}

	/**
	 * Fetches an http or https url with a host.
	 */
	protected abstract int download(URI uri, OutputStream out) throws IOException;

	/**
	 * Turns a response into a Result code and copies a 2xx body to out, stopping as soon as the
	 * declared length (-1 when unknown) or the bytes read pass the limit. in may be null for no
	 * body.
	 */
	protected final int copyBody(int status, long length, InputStream in, OutputStream out) throws IOException {
		// Tested before the general success check so that a 404 gets its own code.
		if (status == 404) {
			return Result.RESULT_FAIL_NOT_FOUND;
		}
		if (!ConnectionUtils.verifyRawResponseSuccess(status)) {
			LogSystem.getLogger().warn("Download answered with status [" + status + "]");
			return Result.RESULT_FAIL_IO_ERROR;
		}
		// A declared length over the limit fails before any byte is read; -1 never counts as too
		// large.
		if (isTooLarge(length)) {
			return Result.RESULT_FAIL_DATA_TOO_LARGE;
		}
		if (in != null) {
			byte[] buffer = new byte[8192];
			long total = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				total += read;
				// Checked before writing, so out never gets past the limit: with a limit of 1000,
				// reads of 800 then 400 write 800 bytes and fail at a total of 1200.
				if (isTooLarge(total)) {
					return Result.RESULT_FAIL_DATA_TOO_LARGE;
				}
				out.write(buffer, 0, read);
			}
		}
		return Result.RESULT_SUCCESS;
	}

	private boolean isTooLarge(long bytes) {
		return maxDataSizeBytes > 0 && bytes > maxDataSizeBytes;
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
}
