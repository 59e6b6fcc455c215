// Stand-in for the Urban Airship SDK: push preferences; the push id is derived from the app
// key (a name-based UUID), not registered over the network.
package com.urbanairship.push;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushPreferences {

	private final String pushId;

	public PushPreferences(String appKey) {
		pushId = UUID.nameUUIDFromBytes(appKey.getBytes(StandardCharsets.UTF_8)).toString();
	}

	public String getPushId() {
		return pushId;
	}
}
