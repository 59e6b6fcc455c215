/*
 * Turns a tap on a feed list row into a launch of WebViewActivity. It passes the adapter's feed
 * URL and, when the tapped entry exists, that entry's URL and title as extras.
 */
package com.cyvotia.app471836.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app471836.activity.WebViewActivity;
import com.cyvotia.app471836.feed.FeedAdapter;
import com.cyvotia.app471836.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {

    private Context context;

    public FeedEntryOnClickListener(Context context) {
        this.context = context;
    }

    /** {@inheritDoc} */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast assumes the list is backed by a FeedAdapter; any other adapter type throws
        // ClassCastException.
        FeedAdapter adapter = (FeedAdapter) parent.getAdapter();

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getUrl());

        Entity feedEntry = adapter.getFeed().get(position);
        // A null entry still opens the activity, but with only the feed URL extra.
        if (feedEntry != null) {
            intent.putExtra("entry_url", feedEntry.getUrl());
            intent.putExtra("caption", feedEntry.getTitle());
        }

        context.startActivity(intent);
    }
}
