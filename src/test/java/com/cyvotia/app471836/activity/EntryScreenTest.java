/*
 * Drives the entry screen: taps on home feed rows give the intents MainActivity starts, and those
 * intents build WebViewActivity, whose HTML is checked. Links are followed by calling the WebView
 * client directly, and whatever they start is read back from Robolectric's shadows. Geocoder
 * answers come from a shadow with a fixed list, and the last test starts FeedLaunchActivity as a
 * push would.
 */
package com.cyvotia.app471836.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.map.MapOverlay;
import com.cyvotia.app471836.media.audio.AudioService;
import com.cyvotia.app471836.media.audio.AudioServiceClient;
import com.cyvotia.app471836.util.DateUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Registers the Geocoding shadow for every test here, so each Geocoder the map screen creates
 * answers from its static list.
 */
@Config(shadows = EntryScreenTest.Geocoding.class)
public class EntryScreenTest extends AppTestBase {
	private static final String HARBOUR = HOST + "/news/harbour-festival.html";

	/** The geocoder's answers, and the point it was last asked about. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		/**
		 * Static, so a test sets it before the call and the map screen sees it; the map test puts
		 * it back to empty afterwards.
		 */
		static List<Address> addresses = Collections.emptyList();
		static double[] asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			asked = new double[] {latitude, longitude};
			return addresses;
		}
	}

	/** Taps a row of the home feed and returns the intent it starts. */
	private Intent tap(int row) {
		((ListView) main.get().findViewById(R.id.feedview)).performItemClick(null, row, row);
		// Takes the intent off the activity's queue, so a second tap returns its own intent and
		// not the first one.
		return shadowOf(main.get()).getNextStartedActivity();
	}

	private static WebViewActivity open(Intent intent) {
		// setup runs create, start and resume, so the page has been handed to the WebView by the
		// time this returns.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebView webView(WebViewActivity entry) {
		return (WebView) entry.findViewById(R.id.feed_entry_webview);
	}

	private static String page(WebViewActivity entry) {
		return shadowOf(webView(entry)).getLastLoadDataWithBaseURL().data;
	}

	/** Follows a link of the entry's page as the WebView does. */
	private static void click(WebViewActivity entry, String url) {
		// Calls the screen's own WebViewClient, so custom schemes such as playaudio reach its
		// handling without a real page load.
		shadowOf(webView(entry)).getWebViewClient().shouldOverrideUrlLoading(webView(entry), url);
	}

	/** Lets an outside activity open the intent. */
	private static void installViewer(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		// Gives the package manager a resolver for this exact intent; the market link later has
		// none, and the screen then starts nothing.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void tappedRowShowsItsEntryWithMediaButtonsAndAMissingEntryShowsNotFound() throws Exception {
		startMain();
		Intent intent = tap(0);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(NEWS, intent.getStringExtra("url"));
		assertEquals(HARBOUR, intent.getStringExtra("entry_url"));
		String page = page(open(intent));
		// Formats the feed's date with the app's own parser and formatter, so the expected text
		// follows whatever pattern and locale the page uses.
		String date = DateUtils.FEED_ENTRY_FORMATTER.format(DateUtils.FEED_ENTRY_PARSER.parse("Tue, 10 Nov 2026 09:30:00 GMT"));
		for (String part : new String[] {"Morning briefing: harbour festival opens", "Anna Berg", date,
				"The <b>harbour festival</b> opened", "cyvotia-media-audio"}) {
			assertTrue(part, page.contains(part));
		}
		// Row 0 has only an audio button and row 1 has video and map but no audio, so each button
		// is checked both present and absent.
		assertFalse(page.contains("cyvotia-media-video") || page.contains("cyvotia-media-geo"));
		String other = page(open(tap(1)));
		assertTrue(other.contains("cyvotia-media-video") && other.contains("cyvotia-media-geo") && !other.contains("cyvotia-media-audio"));

		// Reusing the first intent with an entry URL the feed lacks makes the whole page just the
		// not-found string.
		intent.putExtra("entry_url", HOST + "/news/gone.html");
		assertEquals(app().getString(R.string.RESULT_FAIL_NOT_FOUND), page(open(intent)));
	}

	@Test
	public void mediaButtonsStartAudioAndVideoAndLinksStartTheBrowserOrShowAnError() throws Exception {
		startMain();
		// The host part of the playaudio link is ignored; the clip URL comes from the entry, as
		// the started service's extra shows.
		click(open(tap(0)), "playaudio://this-does-not-matter");
		Intent play = shadowOf(app()).getNextStartedService();
		String clip = HOST + "/media/clip.mp3";
		assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
		assertEquals(clip, play.getStringExtra("url"));
		// Registers the clip with ShadowMediaPlayer as 1000 ms long with no preparation delay, so
		// the service can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioService service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1).get();
		assertFalse(shadowOf(service).isStoppedBySelf());
		AudioServiceClient client = new AudioServiceClient();
		// The service keeps running after its start command; binding a client and then releasing
		// it makes the service stop itself.
		client.doBindService();
		client.release();
		assertTrue(shadowOf(service).isStoppedBySelf());

		WebViewActivity entry = open(tap(1));
		Intent player = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(HOST + "/media/clip.mp4"), "video/mp4");
		installViewer(player);
		click(entry, "playvideo://this-does-not-matter");
		// filterEquals compares action, data, type, class and categories but not extras.
		assertTrue(player.filterEquals(shadowOf(entry).getNextStartedActivity()));
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(HOST + "/news/more.html"));
		installViewer(browser);
		click(entry, HOST + "/news/more.html");
		assertTrue(browser.filterEquals(shadowOf(entry).getNextStartedActivity()));
		// With no resolver for the market link, nothing starts and the screen shows its link error
		// in an alert.
		click(entry, "market://details?id=none");
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertEquals(app().getString(R.string.url_link_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void mapButtonCentresTheMapOnTheEntryAndFindAddressOpensTheGeocodedAddress() throws Exception {
		startMain();
		WebViewActivity entry = open(tap(1));
		click(entry, "showmap://this-does-not-matter");
		// The map screen is built from the intent that the showmap link queued on the entry
		// screen.
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
		MapView view = (MapView) map.findViewById(R.id.feed_map_view);
		GeoPoint centre = view.getController().getCenter();
		// Microdegrees: 59329300 is 59.3293 degrees, the latitude the geocoder is later asked
		// about, and a span of 10000 is 0.01 degrees.
		assertEquals(59329300, centre.getLatitudeE6());
		assertEquals(18068600, centre.getLongitudeE6());
		assertEquals(10000, view.getController().getLatitudeSpan());
		assertEquals(1, view.getOverlays().size());
		OverlayItem item = ((MapOverlay) view.getOverlays().get(0)).getItem(0);
		// The overlay item holds the very GeoPoint the map centred on, not an equal one.
		assertSame(centre, item.getPoint());
		assertEquals("New footbridge over the river", item.getTitle());

		Address address = new Address(Locale.getDefault());
		address.setFeatureName("Riksbron");
		address.setLocality("Stockholm");
		Geocoding.addresses = Collections.singletonList(address);
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		// A delta of 0 demands exactly the centre's microdegrees divided by a million.
		assertArrayEquals(new double[] {59.3293, 18.0686}, Geocoding.asked, 0);
		Intent geo = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The geo URI has a 0,0 point and puts the feature name and the locality, joined by a
		// space, in q.
		assertEquals("geo:0,0?q=Riksbron Stockholm", geo.getDataString());
		Geocoding.addresses = Collections.emptyList();
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void pushedEntryLoadsItsFeedThenOpensTheEntryScreenWithTheSameExtras() throws Exception {
		// The push carries only the feed URL and an entry id; the launch screen loads the feed and
		// forwards those extras plus an entry_url equal to the id.
		Intent next = launch(new Intent().putExtra("url", NEWS).putExtra("id", HARBOUR));
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NEWS, next.getStringExtra("url"));
		assertEquals(HARBOUR, next.getStringExtra("id"));
		assertEquals(HARBOUR, next.getStringExtra("entry_url"));
		assertTrue(page(open(next)).contains("Morning briefing: harbour festival opens"));

		// The feed is stored now; a given entry_url stays.
		String other = NEWS.replace("news.xml", "letters.html");
		// The id 42 matches no entry link, so the forwarded entry_url can only come from the
		// extra.
		assertEquals(other, launch(new Intent().putExtra("url", NEWS).putExtra("id", "42").putExtra("entry_url", other))
				.getStringExtra("entry_url"));
	}

	/** Starts FeedLaunchActivity as a push does and returns the intent it finishes with. */
	private static Intent launch(Intent push) throws Exception {
		ActivityController<FeedLaunchActivity> launch = Robolectric.buildActivity(FeedLaunchActivity.class,
				push.setClass(app(), FeedLaunchActivity.class)).setup();
		// Polls with peek, which leaves the intent queued for the get below.
		waitUntil(() -> shadowOf(launch.get()).peekNextStartedActivity() != null);
		assertTrue(launch.get().isFinishing());
		return shadowOf(launch.get()).getNextStartedActivity();
	}
}
