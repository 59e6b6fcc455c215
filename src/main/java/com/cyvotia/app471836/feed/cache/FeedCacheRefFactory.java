/*
 * Builds a new CacheFeedRef for a URL, already bound to the given FeedCache.
 */
package com.cyvotia.app471836.feed.cache;

import com.cyvotia.app471836.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {

	private FeedCache feedCache;

	public FeedCacheRefFactory(FeedCache feedCache) {
		this.feedCache = feedCache;
	}
	
	public CacheFeedRef create(String url) {
		
		CacheFeedRef ref = new CacheFeedRef();
		ref.setUrl(url);
		// Binding here lets the ref find the feed provider even before it goes through
		// FeedCache.put.
		ref.setCache(feedCache);
		
		return ref;
	}

}
