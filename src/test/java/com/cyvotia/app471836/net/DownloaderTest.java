/*
 * Checks how server responses map to Result codes for both HttpClientDownloader and URLDownloader,
 * then checks the order in which FallbackDownloader asks its two downloaders. get empties the
 * shared buffer before each call, so out holds only the bytes of the last download.
 */
package com.cyvotia.app471836.net;

import static com.cyvotia.app471836.cache.Result.RESULT_FAIL_DATA_TOO_LARGE;
import static com.cyvotia.app471836.cache.Result.RESULT_FAIL_INVALID_URL;
import static com.cyvotia.app471836.cache.Result.RESULT_FAIL_IO_ERROR;
import static com.cyvotia.app471836.cache.Result.RESULT_FAIL_NOT_FOUND;
import static com.cyvotia.app471836.cache.Result.RESULT_FAIL_NO_CONNECTION;
import static com.cyvotia.app471836.cache.Result.RESULT_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvotia.app471836.AppTestBase;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class DownloaderTest extends AppTestBase {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private int get(IDownloader downloader, String url) {
		out.reset();
		return downloader.get(url, out, null);
	}

	@Test
	public void responsesMapToResults() throws Exception {
		BaseDownloader[] downloaders = {new HttpClientDownloader(app()), new URLDownloader(app())};
		for (BaseDownloader d : downloaders) {
			d.init(app());
			// A successful download writes the served feed text into out unchanged.
			assertEquals(RESULT_SUCCESS, get(d, NEWS));
			assertEquals(served("feeds/news.xml"), out.toString("UTF-8"));
			assertEquals(RESULT_FAIL_NOT_FOUND, get(d, HOST + "/feeds/none.xml"));
			// The stand-in answers a GET of /login with 405.
			assertEquals(RESULT_FAIL_IO_ERROR, get(d, HOST + "/login"));
			// The four urls are malformed in different ways: empty, without a scheme, with an ftp
			// scheme, and http without a host. The url is the assertion message, so a failure
			// names its case.
			for (String url : new String[] {"", "not a url", "ftp://127.0.0.1:18471/feeds/news.xml", "http:///feeds"}) {
				assertEquals(url, RESULT_FAIL_INVALID_URL, get(d, url));
			}
			// The limit is one below the feed's length, so the full feed is too large and nothing
			// is written to out.
			d.setMaxDataSizeBytes(served("feeds/news.xml").length() - 1);
			assertEquals(RESULT_FAIL_DATA_TOO_LARGE, get(d, NEWS));
			assertEquals(0, out.size());
		}
		// With no active network, every download answers RESULT_FAIL_NO_CONNECTION; each
		// downloader is destroyed afterwards.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (BaseDownloader d : downloaders) {
			assertEquals(RESULT_FAIL_NO_CONNECTION, get(d, NEWS));
			d.destroy(app());
		}
	}

	@Test
	public void fallbackAsksTheSecondOnlyAfterTheFirstFails() throws Exception {
		URLDownloader small = new URLDownloader(app());
		// A 100-byte limit makes this downloader fail on the news feed as too large.
		small.setMaxDataSizeBytes(100);
		URLDownloader whole = new URLDownloader(app());
		// The small downloader fails first, so the answer and the bytes come from the second one.
		assertEquals(RESULT_SUCCESS, get(new FallbackDownloader(small, whole), NEWS));
		assertEquals(served("feeds/news.xml"), out.toString("UTF-8"));
		// A first success is the answer: the second one would fail as too large.
		assertEquals(RESULT_SUCCESS, get(new FallbackDownloader(whole, small), NEWS));
		assertEquals(served("feeds/news.xml"), out.toString("UTF-8"));
		// When both downloaders get a 404, the fallback reports RESULT_FAIL_NOT_FOUND.
		assertEquals(RESULT_FAIL_NOT_FOUND, get(new FallbackDownloader(small, whole), HOST + "/feeds/none.xml"));
	}
}
