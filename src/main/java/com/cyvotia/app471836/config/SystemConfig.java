package com.cyvotia.app471836.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System level settings from assets/system.properties; every caller passes its own default for a
 * missing key.
 */
public final class SystemConfig extends Properties {

	private static final long serialVersionUID = -2403447313245383735L;

	/**
	 * Created eagerly, so getInstance never returns null; init fills it.
	 */
	private static final SystemConfig instance = new SystemConfig();

	public static final SystemConfig getInstance() {
		return instance;
	}

	private SystemConfig() {
	}

	/**
	 * Drops what was read before; without the file only the callers' defaults apply.
	 */
	public synchronized void init(final Context context) throws IOException {
		// Cleared first so keys dropped from the file do not survive a second init.
		clear();
		InputStream in = null;
		try {
			in = context.getAssets().open("system.properties");
			load(in);
		} catch (final IOException ignore) {
			// no system.properties shipped
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public String getStringProperty(final String key, final String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public boolean getBooleanProperty(final String key, final boolean defaultValue) {
		final String value = getProperty(key);
		// Anything but "true", in any case, is false, e.g. "yes".
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public int getIntProperty(final String key, final int defaultValue) {
		try {
			// A missing key or a value like "12a" both give the default.
			return Integer.parseInt(getProperty(key).trim());
		} catch (final Exception e) {
			return defaultValue;
		}
	}

	public long getLongProperty(final String key, final long defaultValue) {
		try {
			return Long.parseLong(getProperty(key).trim());
		} catch (final Exception e) {
			return defaultValue;
		}
	}
}
