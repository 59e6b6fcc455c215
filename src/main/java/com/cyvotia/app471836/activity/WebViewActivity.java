/*
 * Shows one stored feed entry as HTML in a WebView under an action bar built by SocializeUtils.
 * onCreate reads the feed URL, entry URL and caption from the intent extras, looks the entry up in
 * the feed store and loads either the formatted entry or a not-found text. The web view client
 * gets four handlers: audio, video, map and plain links. The media handlers read the entry field
 * when they are called, after onCreate has set it.
 */
package com.cyvotia.app471836.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.feed.FeedFormatter;
import com.cyvotia.app471836.feed.IFeedStore;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.media.audio.AudioService;
import com.cyvotia.app471836.socialize.SocializeUtils;
import com.cyvotia.app471836.util.DialogUtils;
import com.cyvotia.app471836.util.WebViewFixer;
import com.cyvotia.app471836.web.WebUtils;
import com.cyvotia.app471836.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app471836.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Shows one stored feed entry; expects extras "url" (the feed), "entry_url" and "caption", and
 * getExtras() must be non-null or onCreate throws.
 */
public class WebViewActivity extends BaseActivity
{
	/**
	 * Set in onCreate; it is null when the store has no entry for this feed and entry URL.
	 */
	private Entity entry;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String feedUrl = getIntent().getExtras().getString("url");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		String caption = getIntent().getExtras().getString("caption");

		SocializeUtils su = new SocializeUtils();
		// insertActionBar wraps the layout, so the findViewById call below only works after this
		// setContentView.
		setContentView(su.insertActionBar(this, R.layout.feed_web_view, feedUrl, entryUrl, caption));

		WebView webView = (WebView) findViewById(R.id.feed_entry_webview);
		WebViewFixer.fix(webView);
		// The handler fields are built by field initializers when the activity is constructed, so
		// they are already non-null here although they are declared further down.
		webView.setWebViewClient(new WebViewMediaLinkInterceptor(audioHandler, videoHandler, mapHandler, linkHandler));

		IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
		entry = feedStore.getFeedEntry(feedUrl, entryUrl);

		// Relative links in the entry resolve against the feed's link, when the feed is stored.
		Feed feed = feedStore.getFeedShallow(feedUrl);
		// With no stored feed the base URL stays null, and relative links in the entry have
		// nothing to resolve against.
		String baseUrl = (feed != null) ? feed.getBaseUrl() : null;

		String html;
		if (entry != null)
		{
			html = new FeedFormatter().format(this, entry);
		}
		else
		{
			// The not-found text goes into the same web view, so the screen still opens and shows
			// a message.
			html = Result.getResultDescription(this, Result.RESULT_FAIL_NOT_FOUND);
		}
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
	}

	// The media handlers are only reached through buttons FeedFormatter adds for a stored entry,
	// so entry is non-null there.
	private final MediaLinkInterceptorHandler audioHandler = new MediaLinkInterceptorHandler()
	{
		public void handleUrl(String url)
		{
			Intent intent = new Intent(WebViewActivity.this, AudioService.class);
			// The service gets the entry's audio URL; the tapped url argument is not used.
			intent.putExtra("url", entry.getPlayableAudioUrl());
			startService(intent);
		}
	};

	private final MediaLinkInterceptorHandler videoHandler = new MediaLinkInterceptorHandler()
	{
		public void handleUrl(String url)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The MIME type comes from the entry, so only apps that handle that type can resolve
			// the intent.
			intent.setDataAndType(Uri.parse(entry.getPlayableVideoUrl()), entry.getPlayableMediaType());
			// Without a player for this type, startActivity would throw, so the error is shown instead.
			if (intent.resolveActivity(getPackageManager()) != null)
			{
				startActivity(intent);
			}
			else
			{
				DialogUtils.errorDialog(WebViewActivity.this, getString(R.string.video_error_message));
			}
		}
	};

	private final MediaLinkInterceptorHandler mapHandler = new MediaLinkInterceptorHandler()
	{
		public void handleUrl(String url)
		{
			Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
			// MapViewActivity receives the coordinates under the keys lat and long, and the entry
			// title as its caption.
			intent.putExtra("lat", entry.getGeoPointLat());
			intent.putExtra("long", entry.getGeoPointLong());
			intent.putExtra("caption", entry.getTitle());
			startActivity(intent);
		}
	};

	private final MediaLinkInterceptorHandler linkHandler = new MediaLinkInterceptorHandler()
	{
		public void handleUrl(String url)
		{
			if (!new WebUtils().goToLink(WebViewActivity.this, url))
			{
				DialogUtils.errorDialog(WebViewActivity.this, getString(R.string.url_link_error_message));
			}
		}
	};
}
