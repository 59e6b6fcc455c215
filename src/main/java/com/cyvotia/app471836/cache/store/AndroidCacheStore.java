/*
 * Disk cache store whose single cache file lives in the app storage path given by the storage
 * system's manager, under the name passed to the constructor.
 */
package com.cyvotia.app471836.cache.store;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.ICacheable;
import com.cyvotia.app471836.cache.TTLCache;

import java.io.File;

public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>>
		extends DiskCacheStore<K, T, C> {

	public AndroidCacheStore(String filename) {
		super(filename);
	}

	@Override
	public File getStorePath(Context context) {
		// Looked up again on every call rather than cached.
		return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
	}

}
