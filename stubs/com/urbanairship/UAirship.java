// Stand-in for the Urban Airship SDK: takeOff keeps the application and options it was given
// and sets up the PushManager; nothing talks to a server.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {

	private static UAirship sharedAirship;

	private final Application application;
	private final AirshipConfigOptions options;
	private final PushManager pushManager;

	private UAirship(Application application, AirshipConfigOptions options) {
		this.application = application;
		this.options = options;
		this.pushManager = new PushManager(options);
	}

	/**
	 * Each call replaces the airship, while the SDK ignores a second takeOff.
	 */
	public static void takeOff(Application application, AirshipConfigOptions options) {
		sharedAirship = new UAirship(application, options);
	}

	/**
	 * The airship of the last takeOff, or null before any.
	 */
	public static UAirship shared() {
		return sharedAirship;
	}

	public Application getApplication() {
		return application;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}

	public PushManager getPushManager() {
		return pushManager;
	}
}
