/*
 * Checks that tapping the error view takes the user back to the feed view, with "News" in the
 * slider title. The first half deletes the news feed's file before MainActivity starts, so the
 * first load fails straight away. The second half serves the feed again and deletes the album
 * feed. It then taps section 1, which fails, and a tap on the error view brings back the news
 * listing.
 */
package com.cyvotia.app471836.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ErrorPageButtonClickListenerTest extends AppTestBase {

	@Test
	public void tapGoesBackOrShowsTheViewOnTheTag() throws Exception {
		// The feed's text is kept before its file is deleted, so it can be served again in the
		// second half.
		String news = served("feeds/news.xml");
		new File(site, "feeds/news.xml").delete();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		waitUntil(() -> shown(R.id.errorview));
		// No earlier section: the view and the text on the error view's tag.
		activity.findViewById(R.id.errorview).performClick();
		assertTrue(shown(R.id.feedview));
		assertEquals("News", text(activity, R.id.slider_text));

		serve("feeds/news.xml", news);
		// Section 1's feed is removed here, so tapping that section ends on the error view.
		new File(site, "feeds/album.xml").delete();
		((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		waitUntil(() -> shown(R.id.errorview));
		activity.findViewById(R.id.errorview).performClick();
		ListView feed = (ListView) activity.findViewById(R.id.feedview);
		// Waiting only for the view to be visible is not enough; the adapter must also hold the
		// four news rows before the title is checked.
		waitUntil(() -> shown(R.id.feedview) && feed.getAdapter() != null && feed.getAdapter().getCount() == 4);
		assertEquals("News", text(activity, R.id.slider_text));
	}
}
