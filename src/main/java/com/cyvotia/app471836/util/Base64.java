package com.cyvotia.app471836.util;

/**
 * Standard Base64 without line breaks, so encoded text never holds the delimiters the stores use.
 */
public final class Base64 {

	public static final String encodeBytes(final byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static final byte[] encodeBytesToBytes(final byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static final byte[] decode(final String data) {
		// DEFAULT also accepts wrapped input, so text encoded with line breaks still decodes.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	public static final String decodeAsString(final String data) {
		// Uses the platform default charset.
		return new String(decode(data));
	}
}
