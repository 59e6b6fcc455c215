/*
 * Checks that the launched app shows its title, four sections and the four rows of the home feed
 * served by the local site, with the slider naming the News section.
 */
package com.cyvotia.app471836;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cyvotia.app471836.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTitleSectionsAndHomeFeed() throws Exception {
		MainActivity activity = startMain();

		assertEquals("CyvoTia News", text(activity, R.id.titletext));
		ListView sections = (ListView) activity.findViewById(R.id.section_list);
		assertEquals(4, sections.getAdapter().getCount());
		assertEquals("News", text(activity, R.id.slider_text));
		ListView feed = (ListView) activity.findViewById(R.id.feedview);
		assertEquals(4, feed.getAdapter().getCount());
	}
}
