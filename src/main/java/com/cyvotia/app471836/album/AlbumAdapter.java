/*
 * Builds the cells of an album grid, where each row is a bare ImageView sized to a thumbnail box,
 * with no text views to bind. The thumbnail size is read from system config, default 64, and
 * scaled once by display density in the constructor. getImageView hands the row itself back as the
 * image target.
 */
package com.cyvotia.app471836.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.album.callback.AlbumLoadCallBack;
import com.cyvotia.app471836.feed.AbstractFeedAdapter;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {
	/**
	 * Scaled in the constructor by multiplying by density. For example, 64 at density 1.5 becomes
	 * 96 pixels, and the int cast truncates, so 64 at 1.33 gives 85.
	 */
	int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);
	
	public AlbumAdapter(Context context, AlbumLoadCallBack loadCallback) {
		super(context, loadCallback);
		
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		thumbWidth = (int) (thumbWidth * density);
		thumbHeight = (int) (thumbHeight * density);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(context);
		// AbsListView.LayoutParams fits a row placed directly in a list-style parent. The padding
		// of 5 is raw pixels and is not scaled by density.
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(5, 5, 5, 5);
		return imageView;
	}

	@Override
	public void initViewHolder(View view, ViewHolder holder){
	}
	
	@Override
	public ImageView getImageView(View convertView) {
		// This cast holds only because createView returns a bare ImageView, so a changed row
		// layout must change this too.
		return (ImageView)convertView;
	}
	
	@Override
	public void updateViewHolder(View row, ViewHolder holder, Entity feedEntry) {
	}

}
