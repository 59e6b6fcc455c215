// Stand-in for the Socialize SDK: the lifecycle hooks an activity forwards; there is no service
// behind them, so they do nothing.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;

public class Socialize {

	public static void onCreate(Activity context, Bundle savedInstanceState) {
	}

	public static void onPause(Activity context) {
	}

	public static void onResume(Activity context) {
	}

	public static void onDestroy(Activity context) {
	}
}
