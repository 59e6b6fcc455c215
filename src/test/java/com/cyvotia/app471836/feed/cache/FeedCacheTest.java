/*
 * Builds a FeedCache by hand and installs it as the feed system's store, then checks feeds loaded
 * through it. The provider pairs the feed reader with the feed system's downloader, and the ref
 * factory is bound to this cache. Both are set before init, and the store is set before startMain,
 * so the main activity's feed comes from this cache. The test then checks the listed news feed and
 * a null answer for an unknown entry. A feed with no items must be answered with the bad-feed
 * result.
 */
package com.cyvotia.app471836.feed.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.FeedAdapter;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.feed.provider.FeedCacheProvider;
import com.cyvotia.app471836.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app471836.systems.FeedSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class FeedCacheTest extends AppTestBase {

	@Test
	public void feedCacheAsStoreLoadsFeedsThroughItsProviderAndRejectsOneWithoutItems() throws Exception {
		FeedSystem feeds = SystemManager.getInstance().getFeedSystem();
		// The feed system is created first; its downloader is then handed to the provider.
		feeds.onCreate(app());
		FeedCache cache = new FeedCache(app());
		cache.setFeedProvider(new FeedCacheProvider(new CyvoTiaFeedReader(), feeds.getFeedDownloader()));
		cache.setObjectFactory(new FeedCacheRefFactory(cache));
		cache.init(app());
		feeds.setFeedStore(cache);

		// the home feed is loaded and listed through the cache
		ListView list = (ListView) startMain().findViewById(R.id.feedview);
		// assertSame proves the adapter holds the very object the cache returns, not an equal
		// copy.
		assertSame(cache.getFeed(NEWS), ((FeedAdapter) list.getAdapter()).getFeed());
		assertEquals(4, cache.getFeed(NEWS).getEntries().size());
		// An unknown feed and entry pair answers null rather than throwing.
		assertNull(cache.getFeedEntry(HOST + "/feeds/none.xml", HOST + "/news/none.html"));

		serve("feeds/empty.xml", "<rss version=\"2.0\"><channel><title>Empty</title></channel></rss>");
		// The list is thread-safe because the callback may run on another thread than the one that
		// polls it.
		final List<Integer> results = new CopyOnWriteArrayList<Integer>();
		cache.getFeed(HOST + "/feeds/empty.xml", new ICallback<Feed>() {
			public void onCompleteUI(Feed feed, Integer result) {
				results.add(result);
			}
			public void onCompleteImmediate(Feed feed, Integer result) {
			}
			public void onError(Exception e, Integer result) {
			}
			public void onMessage(String message) {
			}
		});
		waitUntil(() -> !results.isEmpty());
		// Only the first answer is checked: an itemless feed gives RESULT_FAIL_BAD_FEED through
		// onCompleteUI.
		assertEquals(Integer.valueOf(Result.RESULT_FAIL_BAD_FEED), results.get(0));
	}
}
