/*
 * Contract for writing a whole TTLCache out and loading it back into a given cache.
 */
package com.cyvotia.app471836.cache.store;

import android.content.Context;

import com.cyvotia.app471836.cache.ICacheable;
import com.cyvotia.app471836.cache.TTLCache;

public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {
	public void restore(Context context, C cache) throws Exception;
	public void save(Context context, C cache) throws Exception;
}
