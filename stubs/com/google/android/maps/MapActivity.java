// Stand-in for the Google Maps add-on: the Activity a map screen extends.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the screen shows a route; each map screen answers for itself.
	 */
	protected abstract boolean isRouteDisplayed();
}
