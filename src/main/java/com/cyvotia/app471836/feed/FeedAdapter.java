/*
 * Concrete feed list adapter that inflates R.layout.feed_entry rows and fills them from an entity:
 * title, summary, author, publication date, and icons flagging audio, video and location. Colours
 * come from the theme in the app config held by SystemManager's config system. Every view lookup
 * is null-checked, so the row layout may leave out any of these views except R.id.entryIcon, which
 * the base class uses directly.
 */
package com.cyvotia.app471836.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app471836.ui.ViewHolder;
import com.cyvotia.app471836.util.DateUtils;
import com.cyvotia.app471836.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {
	
	public FeedAdapter(final Context context, final ThumbnailLoadCallBack callback) {
		super(context, callback);
	}
	
	public View createView(final LayoutInflater inflater) {
		// With no parent given, the root element's layout attributes are not applied when
		// inflating.
		return inflater.inflate(R.layout.feed_entry, null);
	}
	
	/**
	 * Runs once per new row; the theme colours set here are applied again in updateViewHolder.
	 */
	public void initViewHolder(final View parent, final ViewHolder holder) {
		
		holder.row = (ViewGroup) parent.findViewById(R.id.list_row);
        holder.title = (TextView) parent.findViewById(R.id.entryTitle);
        holder.summary = (TextView) parent.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) parent.findViewById(R.id.authorName);
        holder.pubDate = (TextView) parent.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) parent.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) parent.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) parent.findViewById(R.id.entryMovieIcon);

        if (holder.summary != null) {
        	holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());
        }
        
        if (holder.title != null) {
        	holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
        }
        
        if (holder.pubDate != null) {
        	// The date uses a fixed light grey resource rather than a theme colour.
        	holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
	}
	
	/**
	 * Each indicator icon shows when its value is non-null and hides otherwise, so a recycled row
	 * never keeps the previous entry's icons.
	 */
	public void updateViewHolder(final View convertContainer, final ViewHolder holder, final Entity entry) {
		
		String audioUrl = entry.getPlayableAudioUrl();
		String movieUrl =entry.getPlayableVideoUrl();
		// Only the latitude decides whether the location icon is shown.
		String geoPoint = entry.getGeoPointLat();
		
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		if (holder.movieIcon != null) {
			if (!StringUtils.isNull(movieUrl)) {
				holder.movieIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.movieIcon.setVisibility(ImageView.GONE);
			}
        }
        if (holder.audioIcon != null) {
			if (!StringUtils.isNull(audioUrl)) {
				holder.audioIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(ImageView.GONE);
			}
        }
        if(holder.geoIcon != null){
        	if(!StringUtils.isNull(geoPoint)){
        		holder.geoIcon.setVisibility(ImageView.VISIBLE);
        	} else {
        		holder.geoIcon.setVisibility(ImageView.GONE);
        	}
        }
        if (holder.title != null) {
        	holder.title.setText(entry.getTitle());
    		// Colours are reapplied on every bind, so theme values changed after the row was
    		// created still reach reused rows.
    		holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
        }
        if (holder.summary != null) {
        	holder.summary.setText(entry.getSummary());
    		holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
        }
        if (holder.authorName != null) {
			// A missing author hides the view rather than leaving an empty line.
			if (!StringUtils.isNull(entry.getAuthorName())) {
				holder.authorName.setVisibility(TextView.VISIBLE);
				holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
				holder.authorName.setText(entry.getAuthorName());
			} else {
				holder.authorName.setVisibility(TextView.GONE);
			}
        }
        
        if (holder.pubDate != null) {
			if (entry.getPubdate() != null) {
				
				holder.pubDate.setVisibility(View.VISIBLE);
				// Formatted with the shared DateUtils feed entry formatter.
				holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
			} else {
				holder.pubDate.setVisibility(View.GONE);
			}
        }
	}
	
	public ImageView getImageView(final View parent) {
		return (ImageView) parent.findViewById(R.id.entryIcon);
	}
	
	
}
