/*
 * Checks the Socialize hookup. With socializeEnabled served, the album image screen is shown
 * through the action bar. Its entity is keyed by the image url, named by the caption, and carries
 * the feed url as metadata. The entity loader class is put in the pre-init config, and a later
 * launch sets it again from socialize.properties. The loader test checks that CyvoTiaEntityLoader
 * accepts only entries stored under the feed named in the metadata, and opens them in
 * WebViewActivity.
 */
package com.cyvotia.app471836.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.activity.AlbumImageActivity;
import com.cyvotia.app471836.activity.MainActivity;
import com.cyvotia.app471836.activity.WebViewActivity;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.entity.Entity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SocializeTest extends AppTestBase {
	private static final String ENTRY = HOST + "/news/harbour-festival.html";

	/**
	 * Every entity gets the display name Harbour, and its metadata is the feed url the loader
	 * looks in.
	 */
	private static Entity entity(String key, String feedUrl) {
		Entity entity = Entity.newInstance(key, "Harbour");
		entity.setMetaData(feedUrl);
		return entity;
	}

	@Test
	public void enabledSocializeWrapsAlbumImageWithFeedUrlAsMetadata() throws Exception {
		serveConfig("socializeEnabled", "true");
		restartApplication();
		MainActivity activity = startMain();
		String image = HOST + "/images/photo-sunset.jpg";
		Intent intent = new Intent(activity, AlbumImageActivity.class).putExtra("url", image)
				.putExtra("feed_url", ALBUM).putExtra("caption", "Sunset over the bay");
		AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();

		assertNotNull(album.findViewById(R.id.album_content_flipper));
		Entity entity = ActionBarUtils.getLastEntity();
		assertEquals(image, entity.getKey());
		assertEquals("Sunset over the bay", entity.getDisplayName());
		assertEquals(ALBUM, entity.getMetaData());
		assertEquals(CyvoTiaEntityLoader.class.getName(), ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader"));

		// a later launch finds the properties file and sets the pre-init config again
		ConfigUtils.getPreInitConfig().setProperty("socialize.entity.loader", null);
		main.pause().stop().destroy();
		startMain();
		assertTrue(app().getFileStreamPath("socialize.properties").exists());
		assertEquals(CyvoTiaEntityLoader.class.getName(), ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader"));
	}

	@Test
	public void loaderLoadsStoredEntriesOnlyAndOpensThemInWebView() throws Exception {
		MainActivity activity = startMain();
		final CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
		// canLoad answers true only once the news feed has been fetched and its entries stored, so
		// this waits for that.
		waitUntil(() -> loader.canLoad(activity, entity(ENTRY, NEWS)));
		assertFalse(loader.canLoad(activity, entity(ENTRY, HOST + "/feeds/none.xml")));
		assertFalse(loader.canLoad(activity, entity(HOST + "/news/none.html", NEWS)));
		// An unknown feed, an unknown entry or missing metadata each make canLoad false.
		assertFalse(loader.canLoad(activity, entity(ENTRY, null)));

		loader.loadEntity(activity, entity(ENTRY, NEWS));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(NEWS, opened.getStringExtra("url"));
		assertEquals(ENTRY, opened.getStringExtra("entry_url"));
		assertEquals("Harbour", opened.getStringExtra("caption"));
	}
}
