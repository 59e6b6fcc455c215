/*
 * Notified on each element get and put, and at reap start and end with the removed count.
 */
package com.cyvotia.app471836.cache.event;

import com.cyvotia.app471836.cache.ICacheable;

public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {

	public void onGet(E element);
	public void onPut(E element);
	public void onReapStart();
	public void onReapEnd(int removed);
	
}
