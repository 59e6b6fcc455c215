package com.cyvotia.app471836.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.MainActivity;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.feed.components.FeedEntity;
import com.cyvotia.app471836.util.DateUtils;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeedSectionsTest extends AppTestBase {
	private static final String LIBRARY = "Library extends opening hours";

	/**
	 * A minimal RSS item whose guid is built from the title's hash, so each distinct title gives
	 * its own entry url.
	 */
	private static String item(String title) {
		return "<item><title>" + title + "</title><guid>" + HOST + "/news/" + title.hashCode() + "</guid></item>";
	}

	private static <T> Dao<T, ?> dao(Class<T> type) throws SQLException {
		return SystemManager.getInstance().getORMSystem().getHelper().getDao(type);
	}

	/** Starts the database and stores the home feed in it. */
	private static Feed storedNewsFeed() throws Exception {
		SystemManager.getInstance().getORMSystem().onCreate(app());
		Feed feed = new Feed();
		feed.setUrl(NEWS);
		dao(Feed.class).create(feed);
		return feed;
	}

	/**
	 * Binds a fresh row through the adapter with no view to reuse, so rows that are off screen can
	 * be read too.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Visibility of the audio, movie and geo icons of a row. */
	private static List<Integer> icons(View row) {
		return List.of(row.findViewById(R.id.entryAudioIcon).getVisibility(),
				row.findViewById(R.id.entryMovieIcon).getVisibility(), row.findViewById(R.id.entryGeoIcon).getVisibility());
	}

	/**
	 * Reads titles from the adapter's items rather than drawn rows, so it works whether or not the
	 * list has been laid out.
	 */
	private static List<String> titles(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.feedview)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((Entity) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * The text check tells successive errors apart in one test, since the error view may already
	 * be shown from the previous one.
	 */
	private void awaitError(Activity activity, int text) throws Exception {
		String expected = activity.getString(text);
		waitUntil(() -> shown(R.id.errorview) && expected.equals(text(activity, R.id.error_text)));
	}

	/**
	 * Native graphics lets text be measured, so the third row's line count is real.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeFeedListsItsItemsAndStoresThem() throws Exception {
		ListView list = (ListView) startMain().findViewById(R.id.feedview);
		View first = row(list, 0);
		assertEquals("Morning briefing: harbour festival opens", text(first, R.id.entryTitle));
		assertTrue(text(first, R.id.entryDescription).startsWith("The harbour festival opened today"));
		assertEquals("Anna Berg", text(first, R.id.authorName));
		assertEquals(DateUtils.FEED_ENTRY_FORMATTER.format(DateUtils.parseRSSDate("Tue, 10 Nov 2026 09:30:00 GMT")),
				text(first, R.id.pubDate));
		// The order is audio, movie, geo; the first item has an audio enclosure only.
		assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), icons(first));
		View second = row(list, 1);
		assertEquals(List.of(View.GONE, View.VISIBLE, View.VISIBLE), icons(second));
		assertEquals(View.GONE, second.findViewById(R.id.authorName).getVisibility());
		// A long author leaves the date readable on one line.
		View third = list.getChildAt(2);
		// getChildAt is used here because a line count needs a row the list has laid out.
		assertEquals("harbourmaster@example.org (Mia Holm)", text(third, R.id.authorName));
		assertEquals(1, ((TextView) third.findViewById(R.id.pubDate)).getLineCount());
		View last = row(list, 3);
		assertEquals("Readers' letters", text(last, R.id.entryTitle));
		assertEquals(View.GONE, last.findViewById(R.id.pubDate).getVisibility());
		assertEquals(List.of(View.GONE, View.GONE, View.GONE), icons(last));

		Feed feed = FeedManager.getInstance().loadFeedByUrl(NEWS);
		assertEquals("CyvoTia News", feed.getTitle());
		assertEquals(4, dao(Entity.class).countOf());
		// Each stored entry also gets a join row to its feed.
		assertEquals(4, dao(FeedEntity.class).queryForEq("feed_id", feed.getId()).size());
	}

	@Test
	public void refreshMergesTheFeedAgain() throws Exception {
		MainActivity activity = startMain();
		// (?s) lets .*? span lines, and the lazy match stops at the first </item>, so only the
		// library item is replaced by Ferry.
		String changed = served("feeds/news.xml").replaceFirst("(?s)<item>\\s*<title>" + LIBRARY + ".*?</item>", item("Ferry"));
		serve("feeds/news.xml", changed);
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		waitUntil(() -> titles(activity).contains("Ferry"));
		assertEquals(4, titles(activity).size());
		assertFalse(titles(activity).contains(LIBRARY));
		Dao<Entity, ?> entities = dao(Entity.class);
		// The dropped item stays stored with status 1, while an item still in the feed keeps
		// status 0.
		assertEquals(1, entities.queryForEq("url", HOST + "/news/library-hours.html").get(0).getStatus());
		assertEquals(0, entities.queryForEq("url", HOST + "/news/footbridge.html").get(0).getStatus());
		// Five rows: the four original entries plus Ferry.
		assertEquals(5, entities.countOf());

		// A touch on the slider's refresh icon refreshes as well.
		serve("feeds/news.xml", changed.replace("</channel>", item("Night market") + "</channel>"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Rect icon = new Rect();
		activity.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
		// A lone ACTION_DOWN at the icon's centre is enough to start the refresh.
		long now = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		waitUntil(() -> titles(activity).contains("Night market"));

		// With no active network, refresh shows a dialog instead of loading.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void unreadableDateLeavesTheRowWithoutDate() throws Exception {
		// Makes the third item's date unreadable; the row stays in the list with its date hidden.
		serve("feeds/news.xml", served("feeds/news.xml").replace("Fri, 06 Nov 2026 08:00:00 GMT", "TBA"));
		ListView list = (ListView) startMain().findViewById(R.id.feedview);
		assertEquals(4, list.getCount());
		assertEquals(LIBRARY, text(row(list, 2), R.id.entryTitle));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.pubDate).getVisibility());
	}

	@Test
	public void itemWithoutLinkIsLeftOutAndRefreshMerges() throws Exception {
		// An item with neither link nor guid is left out, so the count stays at four.
		String noLink = "<item><title>No link</title></item></channel>";
		serve("feeds/news.xml", served("feeds/news.xml").replace("</channel>", noLink));
		MainActivity activity = startMain();
		assertEquals(4, titles(activity).size());
		// The served file still holds the linkless item, so this merge must add Ferry and still
		// skip it.
		serve("feeds/news.xml", served("feeds/news.xml").replace("</channel>", item("Ferry") + "</channel>"));
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		waitUntil(() -> titles(activity).contains("Ferry"));
		assertFalse(titles(activity).contains("No link"));
	}

	@Test
	public void loadErrorsShowTheErrorView() throws Exception {
		String news = served("feeds/news.xml");
		new File(site, "feeds/news.xml").delete();
		// A 100-byte limit only shows up as DATA_TOO_LARGE once a readable feed is served, after
		// the missing-file and bad-feed steps.
		SystemConfig.getInstance().setProperty("feed.provider.maxDataSizeBytes", "100");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		awaitError(activity, R.string.RESULT_FAIL_NOT_FOUND);
		ListView sections = (ListView) activity.findViewById(R.id.section_list);
		serve("feeds/news.xml", "no feed here");
		// Clicking section 0 reloads the home feed with whatever is served now.
		sections.performItemClick(null, 0, 0);
		awaitError(activity, R.string.RESULT_FAIL_BAD_FEED);
		serve("feeds/news.xml", news);
		sections.performItemClick(null, 0, 0);
		awaitError(activity, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sections.performItemClick(null, 1, 1);
		awaitError(activity, R.string.RESULT_FAIL_NO_CONNECTION);
	}

	@Test
	public void sliderSectionsLoadAndBackReturns() throws Exception {
		MainActivity activity = startMain();
		SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
		slider.open();
		((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		// Picking a section closes the slider.
		assertFalse(slider.isOpened());
		waitUntil(() -> shown(R.id.albumview) && "Photos".equals(text(activity, R.id.slider_text)));

		// Back first returns to the previous section and only finishes the activity once there is
		// none.
		activity.onBackPressed();
		waitUntil(() -> shown(R.id.feedview) && "News".equals(text(activity, R.id.slider_text)));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void purgerHardDeletesSoftDeletedEntriesBeyondMax() throws Exception {
		Feed feed = storedNewsFeed();
		List<Entity> entries = new ArrayList<Entity>();
		// Seven entries merged, then only the first merged again, leaves the other six
		// soft-deleted with status 1.
		for (int i = 0; i < 7; i++) {
			entries.add(new Entity());
			entries.get(i).setUrl(HOST + "/news/" + i);
		}
		FeedEntryMerger merger = new FeedEntryMerger(app(), feed);
		merger.merge(entries, null);
		merger.merge(entries.subList(0, 1), null);
		assertEquals(6, dao(Entity.class).queryForEq("status", 1).size());

		// Restarting the ORM system with max.entries at 4 runs the purge, which is awaited because
		// it runs in the background.
		SystemConfig.getInstance().setProperty("max.entries", "4");
		SystemManager.getInstance().getORMSystem().onDestroy(app());
		SystemManager.getInstance().getORMSystem().onCreate(app());
		waitUntil(() -> dao(Entity.class).countOf() < 7);
		// The first max-1 soft-deleted rows are kept, the live entry too.
		assertEquals(3, dao(Entity.class).queryForEq("status", 1).size());
		assertEquals(1, dao(Entity.class).queryForEq("status", 0).size());
		// Join rows go with the purged entries.
		assertEquals(4, dao(FeedEntity.class).countOf());
	}

	@Test
	public void mergerWithoutStoredIdentifiersCreatesEveryEntry() throws Exception {
		Feed feed = storedNewsFeed();
		Entity entry = new Entity();
		entry.setUrl(HOST + "/news/0");
		// A null identifier collection makes the merger create every entry.
		FeedEntryMerger merger = new FeedEntryMerger(app(), feed) {
			@Override
			public Collection<String> getAllIdentifiers() {
				return null;
			}
		};
		assertEquals(1, merger.merge(List.of(entry), null).created);
		assertEquals(1, dao(Entity.class).countOf());
	}
}
