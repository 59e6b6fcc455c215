/*
 * Lets Socialize open entities that stand for CyvoTia feed entries. canLoad accepts an entity only
 * when its metadata names a stored feed that holds an entry keyed by the entity's key. loadEntity
 * then opens that entry in WebViewActivity.
 */
package com.cyvotia.app471836.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.WebViewActivity;
import com.cyvotia.app471836.feed.IFeedStore;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.util.StringUtils;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

/**
 * Handles loading CyvoTia RSS entries from socialize, if possible.
 */
public class CyvoTiaEntityLoader implements SocializeEntityLoader {

    @Override
    public boolean canLoad(Context context, Entity entity) {
        if (!StringUtils.isEmpty(entity.getMetaData())) {
            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
            Feed feed = feedStore.getFeedShallow(entity.getMetaData());
            if (feed != null) {
                // The entry is looked up by the URL of the feed that the shallow lookup returned,
                // not by the raw metadata string.
                if (feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void loadEntity(Activity context, Entity entity) {
        // entity.getMetaData() contains the feed URL
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", (entity.getMetaData()));
        // The entity key is passed as the entry URL, the same key canLoad used to find the entry.
        intent.putExtra("entry_url", (entity.getKey()));
        intent.putExtra("caption", entity.getDisplayName());
        context.startActivity(intent);

    }
}
