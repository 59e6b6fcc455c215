/*
 * Keeps one AndroidLogger, sets it to DEBUG level on creation, and hands it out statically through
 * the LogSystem registered in SystemManager.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.log.AndroidLogger;
import com.cyvotia.app471836.log.Logger;

/**
 * Defines the logger for the system
 *
 */
public class LogSystem extends BaseSystem {
	private AndroidLogger logger = new AndroidLogger();

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if(logger != null) {
			logger.setLogLevel(AndroidLogger.DEBUG);
		}
		
		return true;
	}


	
	/**
	 * Looks up the registered LogSystem on each call and returns its logger, so callers need no
	 * reference to the system itself.
	 */
	public static final Logger getLogger() {
		LogSystem system = (LogSystem) SystemManager.getInstance()
				.getSystem(SystemManager.LOG_SYSTEM);
		return system.logger;
	}
}
