/*
 * Push service that starts the UrbanAirship service only after loading the app config and finding
 * a non-empty key and secret; otherwise it logs and skips the start. Exceptions from config
 * loading, from the parent start and from the parent destroy are caught and logged, so they do not
 * escape the service.
 */
package com.cyvotia.app471836.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.util.StringUtils;
import com.urbanairship.push.PushService;

/**
 * UrbanAirship PushService that ensures it only starts if the proper key and
 * secret are present
 * 
 */
@Deprecated
public class SafePushService extends PushService {
	@Override
	public void onStart(Intent intent, int startId) {
		String key = null;
		String secret = null;
		try {
			// Initialises the config system with this service as context before its AppConfig is
			// read.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			final AppConfig appConfig = SystemManager.getInstance()
					.getConfigSystem().getAppConfig();
			key = appConfig.getUrbanAirshipKey();
			secret = appConfig.getUrbanAirshipSecret();
		} catch (final Exception e) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}
		// A failure above leaves key or secret null, which also takes the skip branch.
		if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(secret)) {
			try {
				super.onStart(intent, startId);
			} catch (final Exception e) {
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
			}
		} else {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		}

	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (final Exception e) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", e);
		}
	}
}
