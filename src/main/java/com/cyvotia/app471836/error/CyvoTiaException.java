/*
 * Checked exception for app-level failures, offering the four standard Exception constructor
 * forms.
 */
package com.cyvotia.app471836.error;

public class CyvoTiaException extends Exception {

	/**
	 * Fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 8306828300831427693L;

	public CyvoTiaException() {
		super();
	}
	public CyvoTiaException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}
	public CyvoTiaException(final String detailMessage) {
		super(detailMessage);
	}
	public CyvoTiaException(final Throwable throwable) {
		super(throwable);
	}

}
