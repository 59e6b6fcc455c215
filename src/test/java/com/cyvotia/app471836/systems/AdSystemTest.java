/*
 * Checks which ad view the ad system builds for each served ad type. adFor serves the type and
 * restarts, then sets the adupon properties. It then creates the view in the ad marker and asks
 * for an update, recording each callback in updates. With no type served, the debug banner sits in
 * the marker and raises the main content's bottom margin.
 */
package com.cyvotia.app471836.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.MainActivity;
import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdSystemTest extends AppTestBase {
	private final List<String> updates = new ArrayList<String>();
	private MainActivity activity;

	/** Starts the app with this ad type and asks the ad system for an ad view and an update, as MainActivity does. */
	private View adFor(String type) throws Exception {
		serveConfig("adType", "\"" + type + "\"");
		restartApplication();
		// These properties supply the base url, network id and site id in the adupon script url.
		SystemConfig.getInstance().setProperty("ads.adupon.url", HOST + "/ads/");
		SystemConfig.getInstance().setProperty("ads.adupon.network.id", "7");
		SystemConfig.getInstance().setProperty("ads.adupon.site.id", "9");
		activity = startMain();
		AdSystem ads = SystemManager.getInstance().getAdSystem();
		View view = ads.createAdView(activity, activity.findViewById(R.id.ad_marker));
		// Placeholder views must leave this list empty, which shows that no update was reported
		// for them.
		ads.triggerAdUpdate(view, new IAdUpdateCallback() {
			public void onAdUpdateSucceeded() {
				updates.add("succeeded");
			}

			public void onAdUpdateFailed(int errorCode, String description) {
				updates.add("failed");
			}
		});
		return view;
	}

	private ViewGroup marker() {
		return (ViewGroup) activity.findViewById(R.id.ad_marker);
	}

	@Test
	public void debugBannerIsShownInMarkerAndAddsMargin() throws Exception {
		activity = startMain();

		assertEquals(View.VISIBLE, marker().getVisibility());
		ImageView banner = (ImageView) marker().getChildAt(0);
		assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.findViewById(R.id.main_content_flipper).getLayoutParams();
		// The margin is getDIP(40) plus getDIP(50), each converted separately for this display.
		assertEquals(DisplayUtils.getDIP(40) + DisplayUtils.getDIP(50), params.bottomMargin);
	}

	@Test
	public void customAdLoadsItsAssetPage() throws Exception {
		WebView view = (WebView) adFor("custom");
		assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(view).getLastLoadedUrl());

		// a link that no installed app opens is left alone
		shadowOf(app()).checkActivities(true);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nosuchapp://open"));
	}

	@Test
	public void aduponAdLoadsUrlBuiltFromSystemProperties() throws Exception {
		String data = shadowOf((WebView) adFor("adupon")).getLastLoadDataWithBaseURL().data;
		String device = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Trace: HOST/ads/, then j/7/9/0 from network id 7 and site id 9, then w.320/h.50, the
		// ANDROID_ID, the build device name and rn.; only this prefix is checked.
		String url = HOST + "/ads/j/7/9/0/w.320/h.50/d." + device + "/mmn." + android.os.Build.DEVICE + "/rn.";
		assertTrue(data, data.contains("<script src=\"" + url));
		// The tail carries the app id and the display name, with its space encoded as +.
		assertTrue(data, data.contains("/aid.471836/app.CyvoTia+News/\"></script>"));
	}

	@Test
	public void millennialIsUnsupportedAndGetsPlaceholder() throws Exception {
		// assertSame on the class demands a plain View, not any subclass.
		assertSame(View.class, adFor("millennial").getClass());
		assertTrue(updates.isEmpty());
	}

	@Test
	public void unknownTypeGetsPlaceholderAndNoUpdate() throws Exception {
		assertSame(View.class, adFor("nosuch").getClass());
		assertTrue(updates.isEmpty());
		assertEquals(View.GONE, marker().getVisibility());
		assertEquals(0, marker().getChildCount());
	}
}
