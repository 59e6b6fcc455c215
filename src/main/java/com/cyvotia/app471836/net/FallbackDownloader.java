package com.cyvotia.app471836.net;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries the first downloader and, when it fails, the second one with the same url.
 */
public class FallbackDownloader implements IDownloader {
	private final IDownloader first;
	private final IDownloader second;

	public FallbackDownloader(IDownloader first, IDownloader second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Both are initialised and destroyed together, the first one first.
	 */
	public void init(Context context) {
		first.init(context);
		second.init(context);
	}

	public void destroy(Context context) {
		first.destroy(context);
		second.destroy(context);
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		// The first try is buffered, so a failed one leaves nothing of its bytes in out.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int result = first.get(url, buffer, callback);
		// Only the masked code is compared, so any success variant counts.
		if ((result & Result.MASK) == Result.SUCCESS) {
			try {
				// The whole body is held in memory until this copy.
				buffer.writeTo(out);
			} catch (IOException e) {
				ErrorHandler.handleException(e);
				return Result.RESULT_FAIL_IO_ERROR;
			}
			return result;
		}

		LogSystem.getLogger().info("Download of [" + url + "] failed with [" + Result.decode(result)
				+ "], trying the fallback");
		// The second try writes straight to out, and its code, success or not, is returned as is.
		return second.get(url, out, callback);
	}
}
