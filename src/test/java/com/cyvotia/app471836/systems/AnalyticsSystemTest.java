/*
 * Checks how the app's parameters and errors reach the analytics libraries. The session opens at
 * start and closes at stop. The first event is SESSION with five app parameters, and the same
 * parameters go to Crittercism as metadata. Errors are reported only while the session is open.
 * FlurryAgent and Crittercism keep this in static state, so @Before resets them.
 */
package com.cyvotia.app471836.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.error.ErrorHandler;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AnalyticsSystemTest extends AppTestBase {

	@Before
	public void resetAnalytics() {
		FlurryAgent.reset();
		Crittercism.reset();
	}

	/**
	 * True if any error with this id was reported; a match must also keep its message within 255
	 * characters.
	 */
	private static boolean reported(String errorId) {
		for (FlurryAgent.ErrorReport report : FlurryAgent.getErrors()) {
			if (report.errorId.equals(errorId)) {
				assertTrue(report.message.length() <= 255);
				return true;
			}
		}
		return false;
	}

	@Test
	public void sessionRunsFromStartToStopWithAppParametersAndErrorReports() throws Exception {
		// Raised before startMain, while no session is open, so it must not be reported.
		ErrorHandler.handleException(new IllegalStateException("before"));
		startMain();

		assertTrue(FlurryAgent.isSessionOpen());
		Map<String, String> params = new HashMap<String, String>();
		params.put("APP_ID", "471836");
		params.put("BUILD_ID", "471836");
		params.put("USER_ID", "demo");
		params.put("Display name", "CyvoTia News");
		params.put("Revision", "1.0");
		FlurryAgent.Event event = FlurryAgent.getEvents().get(0);
		assertEquals("SESSION", event.name);
		assertEquals(params, event.params);
		assertEquals(5, Crittercism.getMetadata().length());
		for (Map.Entry<String, String> param : params.entrySet()) {
			assertEquals(param.getValue(), Crittercism.getMetadata().getString(param.getKey()));
		}

		ErrorHandler.handleException(new IllegalStateException("during"));
		ErrorHandler.handleException(new UnsupportedOperationException());
		assertTrue(reported("during"));
		// An exception with no message is reported under its simple class name.
		assertTrue(reported("UnsupportedOperationException"));
		assertFalse(reported("before"));

		main.pause().stop();
		assertFalse(FlurryAgent.isSessionOpen());
		ErrorHandler.handleException(new IllegalStateException("after"));
		assertFalse(reported("after"));
		main.destroy();
		main = null;
	}

	@Test
	public void appIdZeroGetsNoMetadataNorSessionEvent() throws Exception {
		// An appID of 0 still starts Crittercism and the session, but sets no metadata and logs no
		// event.
		serveConfig("appID", "0");
		restartApplication();
		startMain();

		assertTrue(Crittercism.isInitialized());
		assertNull(Crittercism.getMetadata());
		assertTrue(FlurryAgent.isSessionOpen());
		assertTrue(FlurryAgent.getEvents().isEmpty());
	}
}
