/*
 * Result holder carrying a parsed Feed; getData returns null until setData has been called.
 */
package com.cyvotia.app471836.feed.provider;

import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {

    private Feed feed;

    /** {@inheritDoc} */
    public Feed getData() {
        return feed;
    }

    public void setData(Feed feed) {
        this.feed = feed;
    }

}
