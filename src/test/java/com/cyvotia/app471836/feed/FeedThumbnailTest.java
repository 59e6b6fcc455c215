/*
 * Serves a three-item RSS feed and starts MainActivity to check how each row binds its icon. The
 * first item's thumbnail is a 40 by 50 image, the second has an ordinary thumbnail and the third
 * has only a media:content picture. Rows 1 and 2 must show a drawable, and row 0's icon must be
 * GONE once the tiny image is loaded. icon builds the row again through the adapter on each call,
 * so every poll sees the current binding.
 */
package com.cyvotia.app471836.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FeedThumbnailTest extends AppTestBase {
	private static final String TINY = HOST + "/images/tiny.png";

	@Test
	public void rowShowsItsThumbnailOrImageOnceLoadedButNotATooSmallOne() throws Exception {
		// 40 + 50 is under 100
		ImageIO.write(new BufferedImage(40, 50, BufferedImage.TYPE_INT_RGB), "png", new File(site, "images/tiny.png"));
		serve("feeds/news.xml", "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>News</title>"
				+ item("Tue, 10", "<media:thumbnail url=\"" + TINY + "\"/>")
				+ item("Mon, 09", "<media:thumbnail url=\"" + HOST + "/images/news-thumb.png\"/>")
				+ item("Sun, 08", "<media:content url=\"" + HOST + "/images/photo-meadow.png\" type=\"image/png\"/>")
				+ "</channel></rss>");
		ListView list = (ListView) startMain().findViewById(R.id.feedview);
		// The wait includes the tiny image being loaded in the app's image cache. That way the
		// GONE check at row 0 follows the image's size, not a row whose image has not arrived yet.
		waitUntil(() -> shows(list, 1) && shows(list, 2)
				&& SystemManager.getInstance().getCacheSystem().getImageCache().get(TINY).isDataLoaded(app()));
		assertEquals(View.GONE, icon(list, 0).getVisibility());
	}

	private static String item(String day, String media) {
		// day.substring(5) drops the weekday prefix, so for "Tue, 10" the guid ends in "/n/10".
		// The whole day string starts the pubDate, with a fixed month, year and time after it.
		return "<item><title>" + day + "</title><guid>" + HOST + "/n/" + day.substring(5) + "</guid><pubDate>" + day
				+ " Nov 2026 09:00:00 GMT</pubDate>" + media + "</item>";
	}

	/** The thumbnail view of a row as the list's adapter binds it now. */
	private static ImageView icon(ListView list, int row) {
		// Passing null as the convert view makes the adapter build a fresh row each time rather
		// than reuse one.
		return (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.entryIcon);
	}

	private static boolean shows(ListView list, int row) {
		ImageView icon = icon(list, row);
		// A visible icon without a drawable does not count, so a row whose image is still loading
		// reads as not shown.
		return icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null;
	}
}
