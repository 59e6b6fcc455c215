/*
 * Opens AlbumImageActivity for a tapped thumbnail. It passes the feed url, the entry's image url
 * and the entry's title as extras "feed_url", "url" and "caption".
 */
package com.cyvotia.app471836.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app471836.activity.AlbumImageActivity;
import com.cyvotia.app471836.album.AlbumAdapter;
import com.cyvotia.app471836.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	
	public AlbumThumbnailOnClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// This works only when the AdapterView's adapter is an AlbumAdapter itself; any other
		// adapter fails the cast.
		AlbumAdapter adapter = (AlbumAdapter)parent.getAdapter();
		
		// The position indexes the entries list directly.
		Entity feedEntry = adapter.getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("feed_url", adapter.getUrl());
		intent.putExtra("url", feedEntry.getImageUrl());
		intent.putExtra("caption", feedEntry.getTitle());
		context.startActivity(intent);
	}
}
