package com.cyvotia.app471836.error;

/**
 * Checked exception for database script failures.
 */
public class DBException extends Exception {

	private static final long serialVersionUID = -5377385927328102539L;

	public DBException(final String detailMessage, final Throwable throwable) {
		// The cause is kept for the stack trace.
		super(detailMessage, throwable);
	}
}
