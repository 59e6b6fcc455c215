// Stand-in for the Socialize SDK: the lifecycle hooks an activity forwards; it only keeps the
// name of the last one called.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;

public class Socialize {

	private static String lastCall;

	public static void onCreate(Activity context, Bundle savedInstanceState) {
		lastCall = "onCreate";
	}

	public static void onPause(Activity context) {
		lastCall = "onPause";
	}

	public static void onResume(Activity context) {
		lastCall = "onResume";
	}

	public static void onDestroy(Activity context) {
		lastCall = "onDestroy";
	}

	/**
	 * "onCreate", "onPause", "onResume" or "onDestroy"; null before any call.
	 */
	public static String getLastCall() {
		return lastCall;
	}
}
