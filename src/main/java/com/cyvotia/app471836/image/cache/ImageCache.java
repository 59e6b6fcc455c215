/*
 * Configures a time-limited cache of image references from SystemConfig and links each stored
 * entry back to this cache, so entries can reach the shared image provider. Initial and maximum
 * capacity are read in the constructor, while the default TTL, byte limit and reap cycle are only
 * applied once init() runs.
 */
package com.cyvotia.app471836.image.cache;

import android.content.Context;

import com.cyvotia.app471836.cache.async.AsyncTTLCache;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.image.provider.ImageProvider;
import com.cyvotia.app471836.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
	private ImageProvider imageProvider;
	
	public ImageCache(Context context) {
		super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1), SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
	}
	
	@Override
	public final void init(Context context) {
		super.init(context);
		setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));
		// External and internal storage read different keys, and both default to 5 MB (1024 × 1024
		// × 5 = 5,242,880 bytes).
		if(StorageUtils.isExternalStorageAvailable())
		{
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 1024L*1024L*5L));
		}else{
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 1024L*1024L*5L));
		}
		setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
	}
	
	public final ImageProvider getImageProvider() {
		return imageProvider;
	}

	public final void setImageProvider(ImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}

	@Override
	public boolean put(String strKey, ImageCacheRef object) {
		// The back-reference lets ImageCacheRef.loadFromProvider reach getImageProvider() even for
		// refs not made by the factory.
		object.setCache(this);
		return super.put(strKey, object);
	}

	@Override
	public boolean put(String strKey, ImageCacheRef object, long ttl) {
		object.setCache(this);
		return super.put(strKey, object, ttl);
	}
}
