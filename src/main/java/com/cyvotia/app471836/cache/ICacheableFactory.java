/*
 * Builds a new cacheable entry of type E from its key alone.
 */
package com.cyvotia.app471836.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
	E create(K key);
}
