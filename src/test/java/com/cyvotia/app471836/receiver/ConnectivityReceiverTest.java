/*
 * Checks that the app's connection state follows airplane mode and the active network, and that
 * image and feed loads fail with no connection while the device is offline. Each step changes a
 * setting and sends the connectivity broadcast, then reads the state back.
 */
package com.cyvotia.app471836.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.feed.cache.FeedCacheRefFactory;
import com.cyvotia.app471836.image.cache.ImageCacheRefFactory;
import com.cyvotia.app471836.systems.ConnectionSystem;

import org.junit.Test;

public class ConnectivityReceiverTest extends AppTestBase {

	/**
	 * Writes 1 or 0 to the airplane-mode setting and returns the state once the receiver has run.
	 * Idling the main looper is what delivers the broadcast, so without it the old state would be
	 * read.
	 */
	private static ConnectionSystem.State airplaneMode(int on) {
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		return SystemManager.getInstance().getConnectionSystem().getConnectionState();
	}

	@Test
	public void airplaneModeStopsProviderLoads() throws Exception {
		startMain();
		ImageCacheRefFactory images = new ImageCacheRefFactory(SystemManager.getInstance().getCacheSystem().getImageCache());
		String image = HOST + "/images/photo-meadow.png";

		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, airplaneMode(1));
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, images.create(image).loadData(app(), null));
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, new FeedCacheRefFactory(null).create(ALBUM).loadData(app(), null));

		assertEquals(ConnectionSystem.State.CONNECTED, airplaneMode(0));
		assertEquals(Result.SUCCESS, images.create(image).loadData(app(), null) & Result.MASK);

		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network and airplane mode off, the state must be DISCONNECTED. Putting
		// the saved network info back restores CONNECTED.
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(ConnectionSystem.State.DISCONNECTED, airplaneMode(0));
		shadowOf(network).setActiveNetworkInfo(connected);
		assertEquals(ConnectionSystem.State.CONNECTED, airplaneMode(0));
	}
}
