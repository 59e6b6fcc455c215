// Stand-in for the Urban Airship SDK: the push manager of the airship that took off; it keeps
// whether push was enabled and the preferences holding the push id.
package com.urbanairship.push;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

public class PushManager {

	private final PushPreferences preferences;
	private boolean pushEnabled = false;

	public PushManager(AirshipConfigOptions options) {
		preferences = new PushPreferences(options.productionAppKey);
	}

	/**
	 * The push manager of the airship that took off; takeOff must have run.
	 */
	public static PushManager shared() {
		return UAirship.shared().getPushManager();
	}

	/**
	 * Only sets a flag, while the SDK also registers the device for push.
	 */
	public static void enablePush() {
		shared().pushEnabled = true;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
