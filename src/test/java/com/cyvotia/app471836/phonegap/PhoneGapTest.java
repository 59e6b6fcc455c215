/*
 * Checks the two PhoneGap screens. Section 2 of MainActivity must start PhoneGapActivity on a page
 * bundled in the app's assets. PhoneGapTabActivity must show the section's title and host
 * PhoneGapActivityGroup with the same "section" extra. Tapping a section in the tab must end it
 * with a result code.
 */
package com.cyvotia.app471836.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PhoneGapTest extends AppTestBase {
	/**
	 * The expected url, compared whole, of a page under the app's www assets.
	 */
	private static final String ABOUT_PAGE = "file:///android_asset/www/8f7f4c1ce7a4f933663d10543562b096/index.html";

	/** Taps the section at this position in the activity's section list. */
	private static void tapSection(Activity activity, int position) {
		ListView sections = (ListView) activity.findViewById(R.id.section_list);
		// The position is also passed as the row id.
		sections.performItemClick(null, position, position);
	}

	@Test
	public void htmlSectionOpensPhoneGapOnHashedAssetPage() throws Exception {
		MainActivity activity = startMain();
		tapSection(activity, 2);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), opened.getComponent().getClassName());
		PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class, opened).setup().get();
		assertEquals(ABOUT_PAGE, page.getUrl());
	}

	@Test
	public void tabShowsSectionHostsGroupAndReturnsTappedPosition() throws Exception {
		// no ad arrives for this type, so the tab's ad view never gets a parent
		serveConfig("adType", "\"nosuch\"");
		// The application is restarted so the changed ad type is read before the activities start.
		restartApplication();
		startMain();
		Intent intent = new Intent(app(), PhoneGapTabActivity.class).putExtra("section", "About");
		ActivityController<PhoneGapTabActivity> controller = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
		PhoneGapTabActivity tab = controller.get();

		assertEquals("About", text(tab, R.id.slider_text));
		// The current tab's content is an intent, which must name the activity group and pass the
		// section on.
		Intent hosted = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), hosted.getComponent().getClassName());
		assertEquals("About", hosted.getStringExtra("section"));

		tapSection(tab, 0);
		// Tapping position 0 sets RESULT_FIRST_USER as the result code and finishes the tab.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(tab).getResultCode());
		assertTrue(tab.isFinishing());
		// The controller takes the tab through pause, stop and destroy, so its teardown runs
		// within the test.
		controller.pause().stop().destroy();
	}
}
