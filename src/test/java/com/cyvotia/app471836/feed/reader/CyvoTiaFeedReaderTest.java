/*
 * Parses feeds with CyvoTiaFeedReader directly from a stream and checks which fields each entry
 * gets. The Robolectric config uses the plain Application class, so only the reader is exercised.
 * RSS is read from a feed file on disk and from an inline document without a guid. Atom is read
 * from an inline document with ids, links and enclosures. Absent elements must give null fields,
 * not empty strings or errors.
 */
package com.cyvotia.app471836.feed.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyvoTiaFeedReaderTest {
	/**
	 * Base url given to the reader as the feed's address; the file's own item urls start with it
	 * too, as the assertions show.
	 */
	private static final String H = "http://127.0.0.1:18471/";

	private static Feed read(InputStream in) throws Exception {
		return new CyvoTiaFeedReader().read(H + "feed", in);
	}

	private static Feed read(String xml) throws Exception {
		// Inline documents are encoded as UTF-8 before parsing.
		return read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static Date at(String iso) {
		// Parses an ISO-8601 instant into a Date, so pubdates are compared to the exact
		// millisecond.
		return Date.from(Instant.parse(iso));
	}

	@Test
	public void rssItemsGiveTheirFields() throws Exception {
		// The path is relative to the working directory the tests run in.
		Feed feed = read(new FileInputStream("stubs/standin/site/feeds/news.xml"));
		assertEquals("CyvoTia News", feed.getTitle());
		List<Entity> items = feed.getEntries();
		assertEquals(4, items.size());
		Entity audio = items.get(0);
		assertEquals(H + "news/harbour-festival.html", audio.getUrl());
		// For this item the url and the link are the same value.
		assertEquals(audio.getUrl(), audio.getLink());
		assertEquals("Morning briefing: harbour festival opens", audio.getTitle());
		assertTrue(audio.getContent().startsWith("<p>The <b>harbour festival</b>"));
		assertTrue(audio.getSummary().startsWith("The harbour festival opened today"));
		assertEquals(at("2026-11-10T09:30:00Z"), audio.getPubdate());
		assertEquals("Anna Berg", audio.getAuthorName());
		// The first item carries audio and the second video, so each sets only its own playable
		// url; the media type follows the enclosure that was found.
		assertEquals(H + "media/clip.mp3", audio.getPlayableAudioUrl());
		assertEquals("audio/mpeg", audio.getPlayableMediaType());
		assertEquals(H + "images/news-thumb.png", audio.getThumbnailUrl());
		Entity video = items.get(1);
		assertEquals(H + "media/clip.mp4", video.getPlayableVideoUrl());
		assertEquals("video/mp4", video.getPlayableMediaType());
		assertNull(video.getPlayableAudioUrl());
		// Geo coordinates are kept as strings exactly as written, not parsed to numbers.
		assertEquals("59.3293", video.getGeoPointLat());
		assertEquals("18.0686", video.getGeoPointLong());
		assertNull(video.getAuthorName());
		// The fourth item yields a null pubdate, and the reader does not fail on it.
		assertNull(items.get(3).getPubdate());

		// No guid: the link is the url; content:encoded is the content, the description the summary.
		Entity e = read("<rss xmlns:content='http://purl.org/rss/1.0/modules/content/' xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:georss='http://www.georss.org/georss'><channel><item><link>http://h/a</link><category>Sport</category>"
				+ "<description>&lt;b&gt;Short&lt;/b&gt;</description><content:encoded>&lt;p&gt;Long&lt;/p&gt;</content:encoded>"
				+ "<media:content url='http://h/a.jpg' type='image/jpeg'/><georss:point>45.5 -73.6</georss:point></item></channel></rss>")
				.getEntries().get(0);
		assertEquals("http://h/a", e.getUrl());
		assertEquals("Sport", e.getCategory());
		// The escaped description decodes to "<b>Short</b>", but the summary is "Short": tags are
		// stripped from the summary while the content keeps its markup.
		assertEquals("Short", e.getSummary());
		assertEquals("<p>Long</p>", e.getContent());
		// A media:content of type image/jpeg becomes the image url, not a playable one.
		assertEquals("http://h/a.jpg", e.getImageUrl());
		// The georss point "45.5 -73.6" is split at the space into latitude then longitude,
		// keeping the minus sign.
		assertEquals("45.5", e.getGeoPointLat());
		assertEquals("-73.6", e.getGeoPointLong());
		assertNull(e.getPubdate());
		assertNull(e.getAuthorName());
	}

	@Test
	public void atomEntriesGiveTheirFields() throws Exception {
		Feed feed = read("<feed xmlns='http://www.w3.org/2005/Atom' xmlns:georss='http://www.georss.org/georss'>"
				+ "<title>Atom news</title><link href='http://h/'/>"
				+ "<entry><id>urn:e1</id><title>One</title><link href='http://h/1'/>"
				+ "<link rel='enclosure' href='http://h/1.mp3' type='audio/mpeg'/><summary>Sum</summary>"
				+ "<content type='html'>&lt;p&gt;Body&lt;/p&gt;</content><published>2026-11-10T09:30:00.000Z</published>"
				+ "<author><name>Bo Lind</name></author><category term='Local'/><georss:point>1.5 2.5</georss:point></entry>"
				+ "<entry><id>urn:e2</id><title>Two</title><link href='http://h/2'/>"
				+ "<link rel='enclosure' href='http://h/2.mp4' type='video/mp4'/></entry></feed>");
		assertEquals("Atom news", feed.getTitle());
		// The feed's base url comes from the feed-level link's href.
		assertEquals("http://h/", feed.getBaseUrl());
		Entity one = feed.getEntries().get(0);
		// In Atom the url is the entry's id, while the link is the plain link's href.
		assertEquals("urn:e1", one.getUrl());
		assertEquals("http://h/1", one.getLink());
		assertEquals("One", one.getTitle());
		// Content of type html is unescaped to markup, the same way as RSS content:encoded.
		assertEquals("<p>Body</p>", one.getContent());
		assertEquals("Sum", one.getSummary());
		// The published time with ".000Z" milliseconds equals the same instant written without
		// them.
		assertEquals(at("2026-11-10T09:30:00Z"), one.getPubdate());
		assertEquals("Bo Lind", one.getAuthorName());
		assertEquals("Local", one.getCategory());
		// A link with rel="enclosure" supplies the playable url and media type; the other link
		// stays the entry's link.
		assertEquals("http://h/1.mp3", one.getPlayableAudioUrl());
		assertEquals("audio/mpeg", one.getPlayableMediaType());
		assertEquals("1.5", one.getGeoPointLat());
		assertEquals("2.5", one.getGeoPointLong());
		Entity two = feed.getEntries().get(1);
		assertEquals("http://h/2.mp4", two.getPlayableVideoUrl());
		assertEquals("video/mp4", two.getPlayableMediaType());
		// The second entry has no published time and no author, so both read as null.
		assertNull(two.getPubdate());
		assertNull(two.getAuthorName());
	}
}
