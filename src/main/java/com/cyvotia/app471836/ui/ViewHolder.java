/*
 * Plain holder grouping one feed item's row views, its Entity and its URL; all fields are public
 * and set directly by callers.
 */
package com.cyvotia.app471836.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app471836.feed.components.Entity;

/**
 * Class to hold information about the feed items
 */
public final class ViewHolder {

	public ImageView imageView;
	public Entity entry;
	public TextView title;
	public TextView pubDate;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String url = "";
	public TextView summary;
	public ViewGroup row;
	
	public TextView authorName;
	
	public ImageView geoIcon;
	public ImageView movieIcon;
	public ImageView audioIcon;
	
}
