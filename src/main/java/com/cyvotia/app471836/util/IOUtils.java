/*
 * Reads a whole input stream, either into lines decoded with the platform default charset or into
 * one string in a named charset. Neither method closes the stream, which stays with the caller.
 */
package com.cyvotia.app471836.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class IOUtils {

	public static final String[] readLines(final InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		// An empty stream gives an empty array, and line terminators are dropped.
		return lines.toArray(new String[lines.size()]);
	}

	public static final String read(final InputStream in, final String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// An unknown charset name throws UnsupportedEncodingException.
		return out.toString(charset);
	}
}
