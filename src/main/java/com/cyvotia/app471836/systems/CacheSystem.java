package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.cache.store.AndroidCacheStore;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.image.cache.ImageCache;
import com.cyvotia.app471836.image.cache.ImageCacheRef;
import com.cyvotia.app471836.image.cache.ImageCacheRefFactory;
import com.cyvotia.app471836.image.provider.ImageProvider;
import com.cyvotia.app471836.net.FallbackDownloader;
import com.cyvotia.app471836.net.HttpClientDownloader;
import com.cyvotia.app471836.net.IDownloader;
import com.cyvotia.app471836.net.URLDownloader;

/**
 * System for handling in-memory and on-disk caches. Supports loading/saving to
 * disk via {@link #save(Context)} and {@link #restore(Context)} as well as
 * interactions with activity lifecycles via {@link #onPause(Context)} and
 * {@link #onResume(Context)}.
 * 
 */
public class CacheSystem extends BaseSystem {
	/**
	 * Every field is null until doOnCreate runs, and only the lifecycle hooks null-check them.
	 */
	private ImageProvider imageProvider;
	private ImageCache imageCache;
	private IDownloader imageDownloader;

	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

	@Override
	protected synchronized boolean doOnCreate(Context context)
			throws Exception {
		// Create a fall back downloader using the HttpClient and URL
		// connections
		HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
		URLDownloader imageUrlDownloader = new URLDownloader(context);

		// Restrict the max data size for downloads
		imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty(
		    "image.provider.maxDataSizeBytes", 0x500000));
		// Both downloaders share one limit, whichever the fallback ends up using.
		imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
		
		imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
		imageDownloader.init(context);

		// Create the image provider
		imageProvider = new ImageProvider(imageDownloader);
		// Create the image cache
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty(
		    "image.cache.maxAttempts", 5));
		// The cache is fully wired before init, with provider, factory and attempt limit already
		// set.
		imageCache.init(context);

		// Create store
		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>(
				"image.cache");

		// Restore
		restore(context);

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Saves the cache on destroy but does not call destroy(Context). Callers must invoke that
		// separately to free resources.
		save(context);
	}

	@Override
	public void onPause(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * Throws NullPointerException if called before doOnCreate, because imageStore is still null.
	 */
	public void save(Context context) throws Exception {
		imageStore.save(context, imageCache);
	}

	public void restore(Context context) throws Exception {
		imageStore.restore(context, imageCache);
	}

	public void destroy(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.destroy(context);
		}
		if (imageProvider != null) {
			imageProvider.destroy(context);
		}
	}
}
