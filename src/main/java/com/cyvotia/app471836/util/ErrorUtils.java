/*
 * Renders a Throwable's full stack trace as a string, optionally cut to a maximum length.
 */
package com.cyvotia.app471836.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {

	/**
	 * Keeps the first trim characters, e.g. trim 100 on a 500-character trace gives 100
	 * characters; shorter traces are returned whole.
	 */
	public static final String stackTraceToString(final Throwable e,
			final int trim) {
		String tmp = ErrorUtils.stackTraceToString(e);
		if (tmp != null && tmp.length() > trim) {
			tmp = tmp.substring(0, trim);
		}
		return tmp;
	}

	public static final String stackTraceToString(final Throwable e) {
		// The message is kept only as a fallback in case flushing throws.
		String retValue = e.getMessage();
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result, true);
		e.printStackTrace(printWriter);
		try {
			printWriter.flush();
			result.flush();
			retValue = result.toString();
		} catch (final IOException ignore) {
		}
		return retValue;
	}

}
