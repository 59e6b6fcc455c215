/*
 * Looks up feeds by URL, either directly or through a callback, finds single entries within a
 * feed, and cancels the last request.
 */
package com.cyvotia.app471836.feed;

import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;

public interface IFeedStore {
	public Feed getFeed(String url);
	public Feed getFeedShallow(String url);
	public Entity getFeedEntry(String feedUrl, String entryUrl);
	public void getFeed(String url, ICallback<Feed> callback);
	public void cancelLast();
}
