/*
 * Checks where the application's config comes from. First is the JSON served under the app's path;
 * when that download fails or the server is down, a copy kept in the files dir is used, and the
 * bundled config when neither is there. It also checks the loader's age limit for the kept copy
 * and how sections, the home section, theme colours and the device id are read.
 */
package com.cyvotia.app471836.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.net.FallbackDownloader;
import com.cyvotia.app471836.net.HttpClientDownloader;
import com.cyvotia.app471836.net.URLDownloader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class LiveConfigTest extends AppTestBase {
	private static final String LIVE = "471836/config.json";

	/** A live config with this app name; more holds further keys, each led by a comma. */
	private static String config(String name, String more) {
		// more goes in just before the closing brace, so an empty string gives only the four base
		// keys.
		return "{\"appID\": 471836, \"appName\": \"" + name + "\", \"buildID\": \"471836\", \"cyvotiaHost\": \"" + HOST + "\"" + more + "}";
	}

	private static String section(String path, boolean home) {
		return "{\"sectionName\": \"" + path + "\", \"url\": \"" + HOST + "/" + path + "\", \"sectionType\": \"rss\", \"home\": " + home + "}";
	}

	/** Starts the application again, as it starts itself, and answers its config. */
	private static AppConfig restarted() {
		// Runs the application's start again, which loads the config anew from the server or the
		// fallbacks.
		restartApplication();
		return SystemManager.getInstance().getConfigSystem().getAppConfig();
	}

	private static File keptCopy() {
		return new File(app().getFilesDir(), "live_config.json");
	}

	@Test
	public void servedLiveConfigIsTheAppsConfig() throws Exception {
		serve(LIVE, config("Live News", ""));
		assertEquals("Live News", restarted().getAppName());
	}

	@Test
	public void failedDownloadsFallBackToKeptCopyThenBundled() throws Exception {
		serve(LIVE, config("Kept", ""));
		assertEquals("Kept", restarted().getAppName());
		serve(LIVE, "not json");
		// Invalid JSON, a missing file and a stopped server each leave the copy kept from the last
		// good download in use.
		assertEquals("Kept", restarted().getAppName());
		new File(site, LIVE).delete();
		assertEquals("Kept", restarted().getAppName());
		server.stop();
		try {
			assertEquals("Kept", restarted().getAppName());
			keptCopy().delete();
			// With the kept copy gone and the server down, only the bundled config remains, with
			// its own name and four sections.
			AppConfig bundled = restarted();
			assertEquals("CyvoTia News", bundled.getAppName());
			assertEquals(4, bundled.getSections().size());
		} finally {
			// Restarts the server even when an assertion fails, since the other tests in the class
			// share it.
			server.start();
		}
	}

	@Test
	public void youngKeptCopyIsUsedWithoutDownload() throws Exception {
		// Written just now, so the kept copy is younger than the 60-minute limit set below.
		Files.write(keptCopy().toPath(), config("Kept", "").getBytes("UTF-8"));
		serve(LIVE, config("Newer", ""));
		LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", HOST, "471836");
		loader.init(app());
		FallbackDownloader downloader = new FallbackDownloader(new HttpClientDownloader(app()), new URLDownloader(app()));
		downloader.init(app());
		loader.setDownloader(downloader);
		loader.setMaxLifeMinutes(60);

		assertEquals("Kept", loader.loadConfig(app()).getAppName());
		// 61 minutes is 3,660,000 ms, which is past the 60-minute limit, so the loader downloads
		// the served config.
		keptCopy().setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
		assertEquals("Newer", loader.loadConfig(app()).getAppName());
		downloader.destroy(app());
	}

	@Test
	public void loaderKeysSectionsByUrlInOrderPicksHomeReadsThemeAndDeviceId() throws Exception {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		serve(LIVE, config("Rules", ", \"theme\": {\"headerBGColor\": \"#000001\", \"sectionHeaderBGColor\": \"#000002\","
				+ " \"headerTitleColor\": \"#000003\", \"descriptionColor\": \"#000004\", \"descriptionTitleColor\": \"#000005\"},"
				+ " \"sections\": [" + section("z", false) + ", " + section("m", true) + ", " + section("a", true) + "]"));
		AppConfig config = restarted();
		// Sections keep the order of the JSON array, z then m then a, and are not sorted.
		assertEquals(Arrays.asList(HOST + "/z", HOST + "/m", HOST + "/a"), new ArrayList<String>(config.getSections().keySet()));
		// Two sections are marked home, and the first of them in the array wins.
		assertEquals(HOST + "/m", config.getHomeSection().getUrl());
		Theme theme = config.getTheme();
		// Six hex digits parse with full alpha, so #000001 becomes 0xFF000001.
		assertArrayEquals(new int[] {0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004, 0xFF000005},
				new int[] {theme.getHeaderBGColor(), theme.getSectionHeaderBGColor(), theme.getHeaderTitleColor(),
						theme.getDescriptionColor(), theme.getDescriptionTitleColor()});
		assertEquals("#000005", theme.getDescriptionTitleColorHTMLRGB());
		assertEquals("device-7", config.getDeviceID());

		serve(LIVE, config("Rules", ", \"sections\": [" + section("z", false) + ", " + section("m", false) + "]"));
		// With no section marked home, the first section becomes home.
		assertEquals(HOST + "/z", restarted().getHomeSection().getUrl());
	}
}
