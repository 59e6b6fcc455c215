package com.cyvotia.app471836.config;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.net.IDownloader;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.JSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Loads the config from <host>/<buildId>/<fileName> and keeps a copy in the files dir. A kept copy
 * younger than maxLifeMinutes is used without a download; a failed download falls back to the kept
 * copy, then to the bundled asset of the same name.
 */
public class LiveJSONConfigLoader extends AssetJSONConfigLoader {
	private final String host;
	private final String buildId;
	private IDownloader downloader;
	/**
	 * Zero or less means the kept copy is never young enough, so every load downloads.
	 */
	private long maxLifeMinutes = -1;
	private File keptCopy;

	public LiveJSONConfigLoader(final String fileName, final String host, final String buildId) {
		super(fileName);
		this.host = host;
		this.buildId = buildId;
	}

	public void init(final Context context) {
		// Must run before loadConfig, which reads keptCopy.
		keptCopy = new File(context.getFilesDir(), "live_" + getFileName());
	}

	public final void setDownloader(final IDownloader downloader) {
		this.downloader = downloader;
	}

	public final void setMaxLifeMinutes(final long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	@Override
	public AppConfig loadConfig(final Context context) throws Exception {
		final boolean young = maxLifeMinutes > 0 && keptCopy.exists()
				&& System.currentTimeMillis() - keptCopy.lastModified() < maxLifeMinutes * 60 * 1000;
		if (!young) {
			// Needs the downloader set; a failed download leaves the kept copy, if any, in place.
			download();
		}
		if (keptCopy.exists()) {
			InputStream in = new FileInputStream(keptCopy);
			try {
				return parse(context, JSONUtils.read(in));
			} catch (final Exception e) {
				ErrorHandler.handleException(e);
			} finally {
				in.close();
			}
		}
		return super.loadConfig(context);
	}

	/**
	 * Only a body that parses as JSON replaces the kept copy.
	 */
	private void download() {
		final String url = host + "/" + buildId + "/" + getFileName();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final int result = downloader.get(url, body, null);
		if ((result & Result.MASK) != Result.SUCCESS) {
			LogSystem.getLogger().warn("Live config [" + url + "] failed with [" + Result.decode(result) + "]");
			return;
		}
		OutputStream out = null;
		try {
			// Parsed only to check it; a body that is not JSON throws before the file is opened,
			// so the old copy stays.
			new JSONObject(body.toString("UTF-8"));
			out = new FileOutputStream(keptCopy);
			body.writeTo(out);
		} catch (final Exception e) {
			ErrorHandler.handleException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (final Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
}
