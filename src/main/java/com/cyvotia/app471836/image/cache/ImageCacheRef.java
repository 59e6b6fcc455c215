/*
 * Represents one cached remote image whose in-memory form is only a thumbnail, while the full
 * bitmap lives on disk at getFile() and is decoded on demand. loadFromLocalStore reads the
 * thumbnail file beside the image or rebuilds it from the image. loadFromProvider fetches through
 * the owning ImageCache's provider, writes the image and thumbnail, and keeps only the thumbnail.
 * Full bitmaps are recycled after use, and onRemove frees the thumbnail and, when destroying,
 * deletes its file.
 */
package com.cyvotia.app471836.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.cache.remote.RemoteCachePersistable;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.image.provider.ImageProviderResult;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.ui.SafeBitmapDrawable;
import com.cyvotia.app471836.util.ImageUtils;
import com.cyvotia.app471836.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
	private Bitmap thumbnail;
	
	private SafeBitmapDrawable thumbnailDrawable;
	
	private ImageCache cache;
	
	private int thumbnailWidth = 100;
	
	private int thumbnailHeight = 100;
	
	private Vector2D originalDimensions;
	
	/**
	 * Decodes the full image from disk on every call and returns null when the file is missing or
	 * decoding fails.
	 */
	public final SafeBitmapDrawable getImage(Context context) {
		Bitmap image = loadImage(context); 
		return image != null ? new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image) : null;
	}
	
	/**
	 * The wrapper is built once and reused; onRemove clears it so a later load wraps the new
	 * thumbnail.
	 */
	public final SafeBitmapDrawable getThumbnail() {
		if (thumbnailDrawable == null && thumbnail != null) {
			thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
		}
		return thumbnailDrawable;
	}
	
	/**
	 * IOException and OutOfMemoryError are both reported and give null; a successful decode also
	 * records the original width and height.
	 */
	private final Bitmap loadImage(Context context)
	{
		Bitmap image = null;
		File imageFile = this.getFile(context);
		if (imageFile.exists()) {
			try {
				LogSystem.getLogger().info("Loading image from disk");
				image = ImageUtils.load(imageFile);
				setOriginalDimensions(image);
			} catch (IOException e) {
				ErrorHandler.handleException(e);
			}catch(OutOfMemoryError oom){
				ErrorHandler.handleException(oom);
			}
		}
		return image;
	}
	
	/**
	 * Persists only the thumbnail and returns false when none is in memory.
	 */
	public synchronized boolean save(Context context) throws Exception {
		return saveThumbnail(context);
	}
	
	/**
	 * The thumbnail path is the image path with "_thumb" appended.
	 */
	public File getThumbnailFile(Context context) {
		return new File(this.getFile(context).getAbsolutePath() + "_thumb");
	}
	
	private boolean saveThumbnail(Context context) throws IOException {
		boolean retVal = true;
		if(thumbnail != null)
		{
			File thumbfile = getThumbnailFile(context);
			// An existing thumbnail file is kept and still counts as success.
			if(!thumbfile.exists()) {
				OutputStream out = null;
				try{
					if(thumbnail != null){
						out = new FileOutputStream(thumbfile);
						thumbnail.compress(Bitmap.CompressFormat.PNG,90, out);
					}else {
						LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
						retVal = false;
					}
				}finally{
					if(out != null)
						out.close();
				}
			}
		}else{
			retVal = false;
		}
		return retVal;
	}
	
	private boolean saveImage(Context context, Bitmap image) throws IOException {
		boolean retVal = false;
		File file = this.getFile(context);
		// An existing image file is left as is and counts as saved; with no file and a null image
		// the result is false.
		if(!file.exists()) {
			if(image != null) {
				OutputStream out = null;
				try {
					out = new FileOutputStream(file);
					image.compress(Bitmap.CompressFormat.PNG, 90, out);
					retVal = true;
				}finally{
					if(out != null){
						out.close();
					}
				}
			}
		}else{
			retVal = true;
		}
		return retVal;
	}
	
	/**
	 * Only an unrecycled thumbnail counts as loaded, since the full image is never kept in memory.
	 */
	public boolean isDataLoaded(Context context) {
		return !(thumbnail == null || thumbnail.isRecycled());
	}

	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
		int result = Result.RESULT_SUCCESS_FILE;
		File thumbFile = getThumbnailFile(context);
		try {
			Bitmap image = loadImage(context);
			try{
				// A stored thumbnail file wins even if the image file is missing, and not-found is
				// reported only when both are absent. Otherwise the thumbnail is rebuilt from the
				// image and written.
				if (thumbFile.exists()) {
					thumbnail = ImageUtils.load(thumbFile);
				} else if (image == null) {
					result = Result.RESULT_FAIL_NOT_FOUND;
				} else {					
					thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
					saveThumbnail(context);
				}
			}finally{
				// Recycled on every path, including failures, because only the thumbnail is
				// retained.
				if(image != null)image.recycle();
			}
		} catch (IOException e) {
			result = Result.RESULT_FAIL_IO_ERROR;
			ErrorHandler.handleException(e);
		}catch(OutOfMemoryError oom){
			result = Result.RESULT_FAIL_OUT_OF_MEMORY;
			ErrorHandler.handleException(oom);
		}
		return result;
	}

	protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
		int retVal;
		if(cache.getImageProvider() != null) {
			LogSystem.getLogger().info("Loading image from provider");
			ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
			
			// The provider's code is returned unless writing the image or thumbnail throws, which
			// overrides it with an IO error.
			retVal = result.getResult();
			// The full image is only needed to build the thumbnail and is recycled afterwards
			if(result.getData() != null){
				Bitmap image = null;
				try{
					image = result.getData();
					if(image != null) {
						setOriginalDimensions(image);
						try {
							saveImage(context, image);
							thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
							saveThumbnail(context);
						} catch (IOException e) {
							retVal = Result.RESULT_FAIL_IO_ERROR;
							ErrorHandler.handleException(e);
						}
					}
				}finally{
					if(image != null) image.recycle();
				}
			}
		}else {
			retVal = Result.RESULT_FAIL_NO_PROVIDER;
		}
		return retVal;
	}
	
	/**
	 * Recycling and clearing the drawable stop getThumbnail from wrapping a recycled bitmap; the
	 * image file itself is left to the superclass.
	 */
	public synchronized boolean onRemove(Context context, boolean destroy) {
		if(thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		thumbnailDrawable = null;
		if(destroy) {
			File thumb = getThumbnailFile(context);
			if(thumb.exists()) {
				thumb.delete();
			}
		}
		return super.onRemove(context, destroy);
	}

	public final ImageCache getCache() {
		return cache;
	}

	protected final void setCache(ImageCache cache) {
		this.cache = cache;
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	/**
	 * Created lazily so callers never get null, even before any image has been decoded.
	 */
	public final Vector2D getOriginalDimensions() {
		if(originalDimensions == null) {
			originalDimensions = new Vector2D();
		}
		return originalDimensions;
	}

	private final void setOriginalDimensions(Bitmap image) {
		if(image != null) {
			if(originalDimensions == null)
			{
				originalDimensions = new Vector2D();
			}
			originalDimensions.x = image.getWidth();
			originalDimensions.y = image.getHeight();
		}
	}
}
