/*
 * Base list adapter that turns a list of feed entities into rows and attaches a cached image to
 * each. getView reuses rows through a ViewHolder kept in the view tag and lets the subclass build
 * and fill the row through four abstract hooks. It then looks up the entry's thumbnail, and
 * failing that its full image, in the shared image cache. On a miss it asks the cache to load the
 * URLs with the adapter's callback, remembering each one so it is requested only once until reset.
 */
package com.cyvotia.app471836.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.image.cache.ImageCacheRef;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.ui.ViewHolder;
import com.cyvotia.app471836.util.StringUtils;
import com.cyvotia.app471836.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * C fixes the callback type handed to the image cache with every load request.
 */
public abstract class AbstractFeedAdapter <C extends ICallback<ImageCacheRef>> extends BaseAdapter {
	
	/**
	 * canReload and pendingReload are only stored for callers and set under the adapter's lock;
	 * getView never reads them.
	 */
	private boolean canReload = true;
	private boolean pendingReload = false;
	private List<Entity> entries;
	/**
	 * URLs already sent to the image cache from this adapter, so getView does not re-request the
	 * same URL on every redraw. reset clears it, and getImageForList removes a URL whose cached
	 * bitmap is recycled.
	 */
	private Set<String> requests = null;
	private LayoutInflater inflater;
	private C callback;
	private String url;
	private Feed feed;
	
	protected Context context;
	
	public AbstractFeedAdapter(final Context context, final C callback) {
		inflater = LayoutInflater.from(context);
		this.callback = callback;
		requests = new TreeSet<String>();
		this.context = context;
	}
	
	
	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(final List<Entity> entries) {
		this.entries = entries;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView for a row before
		// entries are set.
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(final int position) {
		return entries == null ? null : entries.get(position);
	}

	@Override
	public long getItemId(final int position){
		return position;
	}
	
	/**
	 * Clearing the request memory lets the next getView ask the cache again for every missing
	 * image.
	 */
	public void reset() {
		LogSystem.getLogger().info("Adapter reset");
		if (requests != null) {
			requests.clear();
		}
	}
	
	@Override
	public View getView(final int position, View convertContainer, final ViewGroup parent) {
		
		// position must be within entries; getCount keeps the list view to that range.
		Entity entry = entries.get(position);
		ViewHolder holder;
		
		// A new row gets its holder built once and stored in the tag. A recycled row reuses its
		// tag, so initViewHolder and getImageView run only for fresh rows.
		if (convertContainer == null) {
			 
			convertContainer = this.createView(inflater);
			
            holder = new ViewHolder();        
            this.initViewHolder(convertContainer, holder);

            holder.imageView = getImageView(convertContainer);
            holder.imageView.setVisibility(ImageView.GONE);
            
            convertContainer.setTag(holder);
        
		} else {
            holder = (ViewHolder) convertContainer.getTag();
        }
		
		holder.entry = entry;
		
        // Bind the data efficiently with the holder.
        try {
        	this.updateViewHolder(convertContainer, holder, entry);
	    } catch (Exception e) {
	        ErrorHandler.handleException(e);
	    }
		
		// The thumbnail URL is tried first; the full image is looked up only when the thumbnail is
		// absent, recycled or too small.
		ImageCacheRef thumb = null;
		String thumbUrl = entry.getThumbnailUrl();
		String imageUrl = entry.getImageUrl();
		if (!StringUtils.isNull(thumbUrl)) {
			LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");
			thumb = getImageForList(thumbUrl);
		}
		if (thumb == null && !StringUtils.isNull(imageUrl)) {
			LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
			thumb = getImageForList(imageUrl);
		}
		
		// Clearing first stops a recycled row from showing the previous entry's bitmap when this
		// entry has none.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(ImageView.GONE);
		if (thumb != null) {
			holder.imageView.setImageDrawable(thumb.getThumbnail());
			holder.imageView.setVisibility(ImageView.VISIBLE);
		} else {
			// On a miss, both URLs may be requested, each at most once per adapter until reset;
			// the results arrive through callback.
			if (!StringUtils.isEmpty(thumbUrl)) {
				if (!requests.contains(thumbUrl)) {
					LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");
					requests.add(thumbUrl);
					SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl, callback);
				}
			}
			if (!StringUtils.isEmpty(imageUrl)) {
				if (!requests.contains(imageUrl)) {
					LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
					requests.add(imageUrl);
					SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
				}
			}
		}

		return convertContainer;
	}
	
	
	/**
	 * Returns a cached image fit for a list row, or null when the cache has none, its bitmap was
	 * recycled, or it is too small.
	 */
	protected ImageCacheRef getImageForList(final String url) {
		
		ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		boolean okToDisplay = true;
		if (thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()) {
			// Forgetting the URL lets getView request a fresh copy on the next bind.
			requests.remove(url);
			okToDisplay = false;
			thumb = null;
		}
		
		// drop images that are too small
		if (okToDisplay && thumb != null) {
			Vector2D vector = thumb.getOriginalDimensions();
			// The size test adds width and height: 40 by 50 gives 90 and is dropped, while 60 by
			// 50 gives 110 and is kept.
			int area = vector.x + vector.y;
			okToDisplay = (area >= 100);
			if (!okToDisplay) {
				LogSystem.getLogger().debug("image is too small [" + area + "], ");
				thumb = null;
			}
		}
		return thumb;
	}
	
	
	public final synchronized boolean isCanReload() {
		return canReload;
	}


	protected final synchronized void setCanReload(final boolean reload) {
		this.canReload = reload;
	}
	
	public synchronized void markReloadPending() {
		this.pendingReload = true;
	}
	
	public synchronized void clearReloadPending() {
		this.pendingReload = false;
	}
	
	public boolean isPendingReload() {
		return pendingReload;
	}


	public final Feed getFeed() {
		return feed;
	}


	public final void setFeed(final Feed feed) {
		this.feed = feed;
	}


	public final String getUrl() {
		return url;
	}


	public final void setUrl(final String url) {
		this.url = url;
	}
	
	
	/**
	 * createView, initViewHolder and getImageView run once per new row, in that order;
	 * updateViewHolder runs on every bind. getImageView must not return null, since getView calls
	 * methods on its result directly.
	 */
	public abstract View createView(final LayoutInflater inflater);
	public abstract void initViewHolder(final View parent, final ViewHolder holder);
	public abstract void updateViewHolder(final View convertContainer, final ViewHolder holder, final Entity entry);
	public abstract ImageView getImageView(final View parent);
	
	

}
