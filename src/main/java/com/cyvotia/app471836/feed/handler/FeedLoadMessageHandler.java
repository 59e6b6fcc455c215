package com.cyvotia.app471836.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.feed.AbstractFeedAdapter;
import com.cyvotia.app471836.feed.FeedListScrollListener;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.message.IMessageHandler;
import com.cyvotia.app471836.systems.LogSystem;

import java.util.List;

/**
 * Give UI Thread a chance to load feed and necessary resources
 *
 * This should be called on the same thread as the UI Thread to load
 * resources or update UI components as needed
 *
 */
public class FeedLoadMessageHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> feedAdapter;
    private FeedListScrollListener listener;
    private int viewId;

    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int viewId) {
        this.feedAdapter = feedAdapter;
        this.viewId = viewId;
    }

    /**
     * This binds the stored feed to the list view named in the message and swaps the progress
     * spinner for the refresh button.
     */
    @Override
    public void handleMessage(BaseActivity activity, Message msg) {

        //Since this guaranteed to run on the main thread, lets load the feed
        //and get the list view ready for this data

        Bundle data = msg.getData();
        String url = data.getString("url");
        int listViewId = data.getInt("view");
        int sectionViewId = data.getInt("section_view");
        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        AbsListView view = (AbsListView)activity.findViewById(listViewId);

        // The section view must exist, because it is used without a null check.
        View sectionView = activity.findViewById(sectionViewId);

        View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
        if (imgRefresh != null) {
            imgRefresh.setVisibility(View.VISIBLE);
        }
        View progress = sectionView.findViewById(R.id.slider_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }



        // The feed is read from the store by url rather than taken from the message.
        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);

        //Setup list view listeners
        this.listener = new FeedListScrollListener(this.feedAdapter);
        view.setOnScrollListener(this.listener);

        if (feed != null) {
            this.feedAdapter.setFeed(feed);
            this.feedAdapter.setUrl(url);

            List<Entity> entries = feed.getEntries();
            // An empty feed is still bound, so the list clears instead of keeping old rows.
            if (entries == null || entries.size() == 0) LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            this.feedAdapter.setEntries(entries);
            // The adapter is reset before notify and setAdapter so it starts from the new entries.
            this.feedAdapter.reset();
            this.feedAdapter.notifyDataSetChanged();
            view.setAdapter(this.feedAdapter);
            //Show View if its valid
            if (viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(viewId);
            }
        } else {
            //Feed could not be loaded so LIST view cannot be displayed
            LogSystem.getLogger().error("No reference for feed [" + url + "]");
            if (viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
            }
        }

    }

}
