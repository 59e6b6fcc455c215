/*
 * Checks the session reports sent to the analytics endpoints. A first start sends a download
 * report and an open report. A quick restart queues no open, and a later launch sends no second
 * download. An open kept on disk after a failed send goes out once on the next launch. setDeviceId
 * fixes the device id and records how many requests the server had already seen, so reports()
 * returns only this test's requests.
 */
package com.cyvotia.app471836.session;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.SystemManager;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SessionReportTest extends AppTestBase {
	private static final String DEVICE = "device-42";
	private static final String DOWNLOAD = "/analytics/log_application_new_user";
	private static final String OPEN = "/analytics/log_application_session";

	private int seen;

	@Before
	public void setDeviceId() {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		restartApplication();
		seen = server.getSessionRequests().size();
	}

	/** The session reports this test caused, once there are at least count of them. */
	private List<String> reports(int count) throws Exception {
		waitUntil(() -> server.getSessionRequests().size() >= seen + count);
		List<String> all = server.getSessionRequests();
		return all.subList(seen, all.size());
	}

	private static File[] openSessionFiles() {
		return app().getFilesDir().listFiles((dir, name) -> name.startsWith("session_open"));
	}

	@Test
	public void firstStartSendsDownloadAndOpenReports() throws Exception {
		startMain();
		// The expected k is the MD5 of the string, the device id and the app value. BigInteger
		// with signum 1 keeps the digest positive, and %032X pads it to 32 upper-case hex digits.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("YOUR_MD5_SECRET" + DEVICE + "471836").getBytes("UTF-8"));
		String query = "?udid=" + DEVICE + "&app=471836&build=471836&k=" + String.format("%032X", new BigInteger(1, md5));
		assertEquals(Arrays.asList(DOWNLOAD + query, OPEN + query), reports(2));
	}

	@Test
	public void quickStartQueuesNoOpenAndRestartReportsNoDownload() throws Exception {
		startMain();
		reports(2);
		// Waiting until the first open file has left disk means any file found after the restart
		// comes from the restart.
		waitUntil(() -> openSessionFiles().length == 0);
		// Without a transport a queued session would stay on disk.
		SystemManager.getInstance().getSessionSystem().setTransport(null);
		main.pause().stop().restart().resume();
		assertEquals(0, openSessionFiles().length);

		main.pause().stop().destroy();
		startMain();
		// After a destroy and a fresh start, exactly one more report arrives, and it is an open,
		// so there are three in all.
		List<String> reports = reports(3);
		assertEquals(OPEN, reports.get(2).substring(0, OPEN.length()));
		assertEquals(3, reports.size());
	}

	@Test
	public void reportKeptFromFailedSendIsSentOnceOnNextLaunch() throws Exception {
		int dead;
		// Port 0 picks a free port; once the socket is closed nothing listens there, so sends to
		// it fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = socket.getLocalPort();
		}
		serveConfig("cyvotiaHost", "\"http://127.0.0.1:" + dead + "\"");
		restartApplication();
		startMain();
		waitUntil(() -> SystemManager.getInstance().getSessionSystem().getSessionQueueSize() == 0);
		main.pause().stop().destroy();
		assertEquals(1, openSessionFiles().length);

		serveConfig("cyvotiaHost", "\"" + HOST + "\"");
		restartApplication();
		startMain();
		waitUntil(() -> openSessionFiles().length == 0);
		assertEquals(Arrays.asList(OPEN, OPEN), reports(2).stream().map(r -> r.substring(0, OPEN.length())).toList());
	}
}
