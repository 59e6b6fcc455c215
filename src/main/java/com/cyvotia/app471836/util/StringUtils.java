package com.cyvotia.app471836.util;

public final class StringUtils {

	/**
	 * True for null or blank text.
	 */
	public static final boolean isEmpty(final String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Also true for the text "null", which config and feed values use for an unset value.
	 */
	public static final boolean isNull(final String s) {
		// Whitespace around "null" is ignored; "NULL" is not matched.
		return isEmpty(s) || "null".equals(s.trim());
	}
}
