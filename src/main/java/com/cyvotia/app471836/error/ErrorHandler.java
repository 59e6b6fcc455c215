/*
 * Static helpers that route throwables to the logger from LogSystem. handleException also sends
 * them to the analytics system when one exists. The error helpers check for a missing logger; the
 * warning helpers assume one is set.
 */
package com.cyvotia.app471836.error;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.log.Logger;
import com.cyvotia.app471836.systems.LogSystem;

public final class ErrorHandler {
	
	public static final void logException(final Throwable e) {
		
		Logger logger = LogSystem.getLogger();
		// Without a logger, the full stack trace still goes to standard error.
		if (logger != null) {
			logger.error(e.getMessage(), e);
		} else {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Logs only the message and cause text, with no stack trace, and drops the entry when no
	 * logger exists.
	 */
	public static final void logSimpleException(final String message, final Throwable e) {
		
		Logger logger = LogSystem.getLogger();
		if (logger != null) {
			logger.error(message + ":" + e.getMessage());
		}
		
	}
	
	public static final void handleException(final Throwable e) {
		// Analytics reporting is skipped when SystemManager has no analytics system; logging
		// happens either way.
		if (SystemManager.getInstance().getAnalyticsSystem() != null) {
			SystemManager.getInstance().getAnalyticsSystem().reportError(e);
		}
		logException(e);
	}
	
	public static final void handleWarning(final String msg, final Throwable e) {
		
		LogSystem.getLogger().warn(msg,e);
		
	}

	public static final void handleSimpleWarning(final String msg, final Throwable e) {
		
		// A null cause logs just the message, so getMessage is never called on null.
		if (e != null) {
			LogSystem.getLogger().warn(msg + ":" + e.getMessage());
		} else {
			LogSystem.getLogger().warn(msg);
		}
		
	}
	
}
