/*
 * Keeps CacheFeedRef entries keyed by URL in a TTL cache sized from SystemConfig, and exposes
 * their Feed objects through IFeedStore. The direct lookups unwrap the ref to its Feed and return
 * null when no ref exists. The callback lookup wraps the caller's callback so that each completion
 * passes on the ref's feed rather than the ref. Both put overloads attach this cache to the ref
 * first, because the ref reads the feed provider through it when loading. init applies the TTL,
 * byte capacity and reap cycle settings.
 */
package com.cyvotia.app471836.feed.cache;

import android.content.Context;

import com.cyvotia.app471836.cache.async.AsyncTTLCache;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.IFeedStore;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.feed.provider.FeedCacheProvider;
import com.cyvotia.app471836.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
	
	private FeedCacheProvider feedProvider;

	

	/**
	 * Initial capacity defaults to 1 and maximum capacity to 200 when the config keys are absent.
	 */
	public FeedCache(Context context) {
		super(context, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1),
				SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
	}
	
	public final FeedCacheProvider getFeedProvider() { return feedProvider; }
	public final void setFeedProvider(FeedCacheProvider feedProvider) { this.feedProvider = feedProvider; }

	

	/**
	 * Get the feed.  This is a convenience level so we don't have to get the feedref explicitely
	 */
	public Feed getFeed(String url) {
		
		// A null ref means there is no entry for this URL; a present ref can still return a null
		// feed until its data is loaded.
		CacheFeedRef ref = super.get(url);
		
		return (ref != null) ? ref.getFeed() : null;
	}

	public Feed getFeedShallow(String url) {
		// Behaves exactly like getFeed(url); no lighter lookup is done here.
		return getFeed(url);
	}


	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Feed f = getFeed(feedUrl);
		
		// Returns null when the feed is not in the cache.
		return (f != null) ? f.findByUrl(entryUrl) : null;
	}
	
	public void getFeed(String url, final ICallback<Feed> callback) {
		
		// Each adapter method forwards to the caller's callback, unwrapping the CacheFeedRef to
		// its Feed on completion.
		super.get(url, new ICallback<CacheFeedRef>() {

			public void onMessage(String msg) {
				callback.onMessage(msg);
			}

			public void onError(Exception e, Integer result) {
				callback.onError(e, result);
				
			}

			public void onCompleteUI(CacheFeedRef object, Integer result) {
				callback.onCompleteUI(object.getFeed(), result);
			}

			public void onCompleteImmediate(CacheFeedRef object, Integer result) {
				callback.onCompleteImmediate(object.getFeed(), result);
			}});
	}

	@Override
	public void init(Context context) {
		super.init(context);
		
		// initialize the properties of this particular cache (from the default cache intialization routines)
		setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1 /* no TTL */));
		// The byte limit is read from feed.cache.maxSDCapacityBytes when external storage is
		// available, otherwise from feed.cache.maxCapacityBytes; both default to 5 * 1024 * 1024 =
		// 5242880 bytes.
		if (StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", (long)5 * 1024 * 1024 /* 5MB */));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", (long)5 * 1024 * 1024 /* 5MB */));
		}
		// A default of -1 means no reap cycle.
		setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1 /* no reap cycle */));
		
	}
	
	@Override
	public boolean put(String key, CacheFeedRef ref) {
		
		// Set before storing, so the ref can reach this cache's feed provider when it later loads.
		ref.setCache(this);
		
		return super.put(key, ref);
	}
	@Override
	public boolean put(String key, CacheFeedRef ref, long ttl) {
		
		ref.setCache(this);
		
		return super.put(key, ref, ttl);
	}

	@Override
	protected boolean ignoreLastResult() {
		return true;
	}
	
	
}
