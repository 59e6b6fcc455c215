/*
 * Reads and writes whole JSONObjects over streams and looks up keys with defaults. A key that is
 * absent or JSON null gives an empty string, false or null instead of throwing.
 */
package com.cyvotia.app471836.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

	public static final JSONObject read(final InputStream is) throws Exception {
		final String jsonStr = IOUtils.read(is, "UTF-8");
		return new JSONObject(jsonStr);
	}

	public static final void write(final JSONObject obj, final OutputStream out)
			throws Exception {
		final String jsonStr = obj.toString();
		out.write(jsonStr.getBytes());
		// Flushes but does not close the stream, which stays with the caller.
		out.flush();
	}

	public static String getStringValue(final JSONObject object, final String key)
			throws JSONException {
		if (object.has(key) && !object.isNull(key)) {
			return object.getString(key);
		}
		return "";
	}

	public static boolean getBooleanValue(final JSONObject object, final String key)
			throws JSONException {
		if (object.has(key) && !object.isNull(key)) {
			// getBoolean throws JSONException for values that are neither booleans nor the strings
			// true or false.
			return object.getBoolean(key);
		}
		return false;
	}

	public static Object getValue(final JSONObject object, final String key)
			throws JSONException {
		if (object.has(key) && !object.isNull(key)) {
			return object.get(key);
		}
		return null;
	}

}
