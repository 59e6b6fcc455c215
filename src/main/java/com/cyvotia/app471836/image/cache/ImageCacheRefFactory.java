/*
 * Builds a new image reference for a key, uses the key as its url, applies configured thumbnail
 * sizes (100 by 100 by default) and links it to the given cache so provider loading works.
 */
package com.cyvotia.app471836.image.cache;

import com.cyvotia.app471836.cache.ICacheableFactory;
import com.cyvotia.app471836.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef>{
	private ImageCache imageCache;
	
	public ImageCacheRefFactory(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public ImageCacheRef create(String strKey) {
		ImageCacheRef image = new ImageCacheRef();
		image.setUrl(strKey);
		image.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
		image.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
		image.setCache(imageCache);
		return image;
	}
}
