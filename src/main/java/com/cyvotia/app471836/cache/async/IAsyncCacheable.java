/*
 * A cache entry that loads its own data and records its last status and attempt count.
 * AsyncTTLCache.get reads these to decide whether to load again.
 */
package com.cyvotia.app471836.cache.async;

import android.content.Context;

import com.cyvotia.app471836.cache.ICacheable;
import com.cyvotia.app471836.event.ICallback;

public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {
	public void incrementAttempts();
	public int getAttempts();
	public int getLastResult();
	public void setLastResult(int lastResult);
	/**
	 * Returns a Result code, which AsyncCacheableLoadTask stores through setLastResult.
	 */
	public <T> int loadData(Context context, ICallback<T> callback);
	public boolean isDataLoaded(Context context);
}
