/*
 * Pairs a Feed with a section name, which is kept in the field named title. Anyone can set the
 * section, but only this package or a subclass can set the feed.
 */
package com.cyvotia.app471836.orm;

import com.cyvotia.app471836.feed.IFeedRef;
import com.cyvotia.app471836.feed.components.Feed;

public class DBFeedRef implements IFeedRef {

    private Feed feed;
    private String title;

    @Override
    public Feed getFeed() {
        return feed;
    }

    @Override
    public String getSection() {
        return title;
    }

    @Override
    final public void setSection(String section) {
        this.title = section;
    }

    final protected void setFeed(Feed feed) {
        this.feed = feed;
    }
}
