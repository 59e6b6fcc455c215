/*
 * Wires crash reporting and session analytics to keys from the system config. Creation caches the
 * Flurry id and initializes Crittercism, attaching app metadata when the app id is positive.
 * onStart opens a Flurry session, logs a SESSION event with the same app fields and sets
 * validSession; onStop ends the session and clears that flag. reportError forwards to Flurry only
 * between those two calls and while flurry.enabled is on.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Initializes the flurry and crittercism analytics systems.
 */
public class AnalyticsSystem extends BaseSystem {
	/**
	 * Eagerly created shared instance returned by getInstance.
	 */
	private static final AnalyticsSystem instance = new AnalyticsSystem();

	private String flurryId = null;
	// Keeps track of whether a session has been started, for things like
	// error reporting
	private boolean validSession = false;

	public static final AnalyticsSystem getInstance() {
		return instance;
	}

	@Override
	protected synchronized boolean doOnCreate(Context context)
			throws Exception {
		// Cache the flurry id
		getFlurryId();

		initCrittercism(context);

		return true;
	}

	protected void initCrittercism(Context context) {
		String id = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.id");
		String key = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.key");
		String secret = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.secret");

		Crittercism.init(context.getApplicationContext(), id, key, secret);

		// Metadata failures such as a JSONException go to ErrorHandler, so they do not abort
		// creation after Crittercism.init has already run.
		try {
			final AppConfig config = SystemManager.getInstance()
					.getConfigSystem().getAppConfig();
			final int appId = config.getAppID();

			// Only attach metadata for a valid app id
			if (appId > 0) {
				JSONObject metadata = new JSONObject();

				metadata.put("APP_ID", String.valueOf(appId));
				metadata.put("BUILD_ID", config.getBuildID());
				metadata.put("USER_ID", config.getUser());
				metadata.put("Display name", config.getAppName());
				metadata.put("Revision", config.getVersion());

				Crittercism.setMetadata(metadata);
			}
		} catch (final Exception e) {
			ErrorHandler.handleException(e);
		}
	}

	/**
	 * Reports an error to flurry, with the stack trace truncated to no longer
	 * than 255 characters.
	 */
	public final void reportError(Throwable e) {
		// Errors raised outside a started session are dropped rather than sent.
		if (isEnabled() && validSession) {
			final String msgStr;

			// Falls back to the simple class name when there is no message; for example, a bare
			// NullPointerException reports "NullPointerException".
			if (e.getMessage() != null) {
				msgStr = e.getMessage();
			} else {
				msgStr = e.getClass().getSimpleName();
			}

			FlurryAgent.onError(msgStr, ErrorUtils.stackTraceToString(e, 255),
					e.getClass().getSimpleName());
		}
	}

	/**
	 * Log an app session event.
	 */
	public void recordAppSession() {

		final AppConfig config = SystemManager.getInstance().getConfigSystem()
				.getAppConfig();

		final int appId = config.getAppID();

		// Only log the session for a valid app id
		if (appId > 0) {
			Map<String, String> params = new HashMap<String, String>();

			params.put("APP_ID", String.valueOf(appId));
			params.put("BUILD_ID", config.getBuildID());
			params.put("USER_ID", config.getUser());
			params.put("Display name", config.getAppName());
			params.put("Revision", config.getVersion());

			FlurryAgent.logEvent("SESSION", params);
		}
	}

	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);
		if (isEnabled()) {

			LogSystem.getLogger().info("Flurry start session");
			// Set before starting, so a restart within 10000 ms continues the previous Flurry
			// session instead of opening a new one.
			FlurryAgent.setContinueSessionMillis(10000);
			FlurryAgent.onStartSession(context, getFlurryId());
			recordAppSession();
			validSession = true;
		}
	}

	@Override
	public void onStop(Context context) throws Exception {
		super.onStop(context);
		// validSession prevents ending a session that onStart never started, for example when
		// flurry.enabled changed between the two calls, since isEnabled rereads the config each
		// time.
		if (isEnabled() && validSession) {

			LogSystem.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			validSession = false;
		}
	}

	/**
	 * Reads flurry.id once; a null property is read again on each call because null also marks the
	 * unset cache.
	 */
	private final String getFlurryId() {
		if (flurryId == null) {
			flurryId = SystemManager.getInstance().getConfigSystem()
					.getSysConfig().getProperty("flurry.id");
		}
		return flurryId;
	}

	private final boolean isEnabled() {
		final SystemConfig sysConfig = SystemManager.getInstance()
				.getConfigSystem().getSysConfig();

		// Defaults to enabled when the key is absent, but reports disabled when there is no
		// SystemConfig, as after ConfigSystem.doOnDestroy nulls it.
		return sysConfig != null ? sysConfig.getBooleanProperty(
				"flurry.enabled", true) : false;
	}
}
