/*
 * Contract for a cache entry with a comparable key. It has hooks for get, put and removal (with an
 * expiry flag) and reports its size in bytes.
 */
package com.cyvotia.app471836.cache;

import android.content.Context;

public interface ICacheable<K extends Comparable<K>> {
	
	public boolean onGet(Context context);
	public boolean onPut(Context context, K key);
	public boolean onRemove(Context context, boolean expired);
	
	public long getSizeInBytes(Context context);
	public K getKey();
	
}
