/*
 * Persists one object's serialize map as text lines of the form Base64(key):Base64(value), and
 * reads them back into deserialize. Subclasses decide where the streams point and how existence
 * checks and deletion work.
 */
package com.cyvotia.app471836.cache.store;

import android.content.Context;

import com.cyvotia.app471836.util.Base64;
import com.cyvotia.app471836.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {

	protected static final String DELIMITER = ":";
	/**
	 * A regex that matches the delimiter together with any whitespace around it.
	 */
	protected static final String SPLITTER = "\\s*\\" + DELIMITER + "\\s*";

	public boolean restore(Context context) throws Exception {
		boolean success = true;
		InputStream in = null;
		try {
			in = getIn(context);

			// A null stream ends the restore with false, without calling deserialize.
			if (in == null) {
				return false;
			}

			Map<String, String> data = new HashMap<String, String>();

			String[] fileData = IOUtils.readLines(in);

			for (String line : fileData) {
				// The -1 limit keeps a trailing empty field, so lineData[1] exists for an empty
				// value.
				String[] lineData = line.split(DELIMITER, -1);
				data.put(Base64.decodeAsString(lineData[0]), Base64.decodeAsString(lineData[1]));
			}

			// Called once with the full map, and an empty input gives an empty map.
			deserialize(context, data);

		} finally {
			if (in != null) {
				in.close();
			}
		}

		// Read errors reach the caller as exceptions, not as false.
		return success;
	}

	public boolean save(Context context) throws Exception {
		OutputStream out = null;

		// begin transaction work
		try {
			// The output is opened before serialize runs.
			out = getOut(context);Map<String, String> data = serialize(context);
			Set<String> keys = data.keySet();

			for (String key : keys) {
				String value = data.get(key);

				// Null values are not written, so after a restore that key is absent from the map.
				if (value != null) {
					out.write(Base64.encodeBytesToBytes(key.getBytes()));
					out.write(DELIMITER.getBytes());
					out.write(Base64.encodeBytesToBytes(value.getBytes()));
					out.write("\n".getBytes());
				}
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return true;
	}

	protected abstract OutputStream getOut(Context context) throws IOException;

	protected abstract InputStream getIn(Context context) throws IOException;
	
	public abstract boolean destroy(Context context) throws Exception;
	public abstract boolean exists(Context context);

}
