/*
 * Refreshes the feed adapter when a message arrives. When the adapter reports it cannot reload
 * yet, it marks a reload as pending instead of notifying, leaving the adapter to act on that
 * later.
 */
package com.cyvotia.app471836.feed.handler;

import android.os.Message;

import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.feed.AbstractFeedAdapter;
import com.cyvotia.app471836.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> adapter;

    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        if (this.adapter.isCanReload()) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.markReloadPending();
        }
    }


}
