/*
 * Checks that the app starts Urban Airship and its push service only when both the key and the
 * secret are served. A missing half leaves the shared airship as it was. With both, takeOff gets
 * this application and production options over the helium transport, and push is enabled.
 */
package com.cyvotia.app471836.urbanairship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvotia.app471836.AppTestBase;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

	/** Restarts the application with these push credentials in the live config. */
	private static void restartWithPush(String key, String secret) throws Exception {
		serveConfig("urbanAirshipKey", "\"" + key + "\"");
		serveConfig("urbanAirshipSecret", "\"" + secret + "\"");
		restartApplication();
	}

	private static boolean serviceStarts() {
		// Creates SafePushService, sends it one start command and reads its isStarted flag.
		return Robolectric.buildService(SafePushService.class).create().startCommand(0, 1).get().isStarted();
	}

	@Test
	public void applicationTakesOffAndEnablesPushOnlyWithKeyAndSecret() throws Exception {
		UAirship before = UAirship.shared();
		restartWithPush("app-key", "");
		// Compared by identity, since each takeOff replaces the shared airship with a new
		// instance.
		assertSame(before, UAirship.shared());
		restartWithPush("", "app-secret");
		assertSame(before, UAirship.shared());

		restartWithPush("app-key", "app-secret");
		UAirship airship = UAirship.shared();
		assertNotSame(before, airship);
		assertSame(app(), airship.getApplication());
		AirshipConfigOptions options = airship.getAirshipConfigOptions();
		assertEquals("app-key", options.productionAppKey);
		assertEquals("app-secret", options.productionAppSecret);
		assertEquals("helium", options.transport);
		assertTrue(options.inProduction);
		assertFalse(options.iapEnabled);
		assertTrue(PushManager.shared().isPushEnabled());
	}

	@Test
	public void serviceStartsOnlyWithKeyAndSecret() throws Exception {
		restartWithPush("app-key", "");
		assertFalse(serviceStarts());
		restartWithPush("", "app-secret");
		assertFalse(serviceStarts());
		restartWithPush("app-key", "app-secret");
		assertTrue(serviceStarts());
	}
}
