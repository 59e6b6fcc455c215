/*
 * Status codes for loads and cache lookups, packed as int bit patterns. Success codes carry the
 * bit 0x01000000 and failures carry 0x10000000, so status & MASK compared with SUCCESS separates
 * them without listing codes. Two tables map codes to string resource ids (failures only) and to
 * their constant names. getResultDescription prefers the localized text and falls back to the
 * name.
 */
package com.cyvotia.app471836.cache;

import android.content.Context;

import com.cyvotia.app471836.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {
	/**
	 * Keeps only the two outcome bits. For example, RESULT_FAIL_IO_ERROR 0x10000011 & MASK gives
	 * 0x10000000, and RESULT_SUCCESS_FILE 0x01000011 & MASK gives 0x01000000.
	 */
	public static final int MASK = 0x11000000;

	public static final int SUCCESS            = 0x01000000;
	public static final int RESULT_SUCCESS            = SUCCESS | 0x01;
	public static final int RESULT_SUCCESS_FILE       = SUCCESS | 0x11;
	public static final int RESULT_SUCCESS_CACHE      = SUCCESS | 0x10;
	public static final int RESULT_NEW                = SUCCESS | 0x111111;
	/**
	 * This has neither outcome bit, so status & MASK gives 0 and AsyncTTLCache.get does not count
	 * it as SUCCESS. It is in neither table, so decode returns null for it.
	 */
	public static final int RESULT_SUCCESS_EXPIRED    = 0x100;

	public static final int RESULT_FAIL               = 0x10000000;
	public static final int RESULT_FAIL_NOT_FOUND     = RESULT_FAIL | 0x01;
	public static final int RESULT_FAIL_UNKNOWN       = RESULT_FAIL | 0x100;
	public static final int RESULT_FAIL_NO_PROVIDER   = RESULT_FAIL | 0x101;
	public static final int RESULT_FAIL_OUT_OF_MEMORY = RESULT_FAIL | 0x10;
	public static final int RESULT_FAIL_IO_ERROR      = RESULT_FAIL | 0x11;
	public static final int RESULT_FAIL_INVALID_URL   = RESULT_FAIL | 0x1001;
	public static final int RESULT_FAIL_TIMEOUT       = RESULT_FAIL | 0x1000;
	public static final int RESULT_FAIL_BAD_FEED      = RESULT_FAIL | 0x111;
	public static final int RESULT_FAIL_DATA_TOO_LARGE= RESULT_FAIL | 0x1010;
	public static final int RESULT_FAIL_INTERNAL_ERROR= RESULT_FAIL | 0x1011;

	public static final int RESULT_FAIL_NO_CONNECTION = RESULT_FAIL | 0x1110;

	/**
	 * Keys are failure codes and values are string resource ids. Success codes fall through to
	 * decode.
	 */
	private static final Map<Integer, Integer> resultDescriptions= new TreeMap<Integer, Integer>();
	/**
	 * TreeMap keeps the keys sorted, so debugPrint lists codes in ascending order; every code here
	 * is positive.
	 */
	private static Map<Integer, String> decoded = new TreeMap<Integer, String>();

	static {
		resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);

		// The bare outcome bits are named too, so a masked status decodes to "SUCCESS" or "FAIL".
		decoded.put(RESULT_FAIL, "FAIL");
		decoded.put(SUCCESS, "SUCCESS");

		decoded.put(RESULT_NEW, "RESULT_NEW");
		decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");

		decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
	}

	public static final String decode(int status) {
		// Returns null for any code not in the table, including combined values.
		return decoded.get(status);
	}

	public static final void debugPrint() {
		Set<Integer> keys = decoded.keySet();
		for(Integer i : keys) {
			// Prints the name, two tabs, then the code in decimal.
			System.out.println(decoded.get(i) + "\t\t" + i);
		}
	}

	public static final String getResultDescription(Context context, int status) {
		// A failure code with a resource gives localized text, and anything else gives decode's
		// name or null. For example, RESULT_SUCCESS_CACHE yields "RESULT_SUCCESS_CACHE". The
		// context is used only on the resource path.
		Integer idx = resultDescriptions.get(status);
		if(idx != null) {
			return context.getString(resultDescriptions.get(status));
		} else {
			return decode(status);
		}
	}
}
