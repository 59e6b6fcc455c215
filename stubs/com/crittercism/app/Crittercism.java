// Stand-in for the Crittercism crash reporting SDK: sends nothing; keeps the ids it was started
// with and the metadata set, in static state tests can read (reset() clears it).
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {

	private static boolean initialized = false;
	private static String appId;
	private static String key;
	private static JSONObject metadata;

	/**
	 * Starts no crash handler, unlike the SDK; appSecret is ignored.
	 */
	public static synchronized void init(Context context, String id, String appKey, String appSecret) {
		appId = id;
		key = appKey;
		initialized = true;
	}

	public static synchronized void setMetadata(JSONObject data) {
		metadata = data;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized String getAppId() {
		return appId;
	}

	public static synchronized String getKey() {
		return key;
	}

	public static synchronized JSONObject getMetadata() {
		return metadata;
	}

	/**
	 * Clears everything kept, for tests.
	 */
	public static synchronized void reset() {
		initialized = false;
		appId = null;
		key = null;
		metadata = null;
	}
}
