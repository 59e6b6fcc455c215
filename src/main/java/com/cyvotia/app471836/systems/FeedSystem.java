/*
 * Assembles the feed pipeline at creation. An HttpClient downloader with a URL-connection
 * fallback, both capped at one max download size, feeds a FeedUrlProvider with the feed reader,
 * and a database-backed store holds the feed data. Only the downloader is destroyed on teardown.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.feed.IFeedStore;
import com.cyvotia.app471836.feed.provider.FeedUrlProvider;
import com.cyvotia.app471836.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app471836.net.FallbackDownloader;
import com.cyvotia.app471836.net.HttpClientDownloader;
import com.cyvotia.app471836.net.IDownloader;
import com.cyvotia.app471836.net.URLDownloader;
import com.cyvotia.app471836.orm.DBFeedStore;

/**
 * System for managing information about the current feed posts.
 */
public class FeedSystem extends BaseSystem {
	private FeedUrlProvider provider;
	private IFeedStore feedStore;

	private IDownloader feedDownloader;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// Create a fall back downloader using the HttpClient and URL
		// connections
		HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
		URLDownloader feedUrlDownloader = new URLDownloader(context);
		
		// 0x500000 bytes is 5 MiB, used when feed.provider.maxDataSizeBytes is unset; copying the
		// value to the URL downloader keeps both paths at the same limit.
		feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty(
		    "feed.provider.maxDataSizeBytes", 0x500000));
		feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
		
		feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
		feedDownloader.init(context);

		// Create the feed provider
		this.provider = new FeedUrlProvider(new CyvoTiaFeedReader(), this.feedDownloader);

		this.feedStore = new DBFeedStore(context);

		return true;
	}

	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore() {
		// Unchecked cast to the caller's expected store type; a mismatch fails with
		// ClassCastException at the caller's assignment, not here.
		return (S) feedStore;
	}
	
	/**
	 * Replaces the store built in doOnCreate; a create after destroy overwrites it again.
	 */
	public void setFeedStore(IFeedStore store) {
		feedStore = store;
	}

	public final IDownloader getFeedDownloader() {
		return feedDownloader;
	}

	public final FeedUrlProvider getProvider() {
		return provider;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if (feedDownloader != null) {
			feedDownloader.destroy(context);
		}
		super.doOnDestroy(context);
	}
}
