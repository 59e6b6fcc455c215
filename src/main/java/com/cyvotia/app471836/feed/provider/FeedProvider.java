/*
 * Shared base for feed providers: subclasses choose where a download is stored, while this class
 * turns a stream of feed data into a Feed. It reads the stream with its FeedReader, keyed by the
 * providable's URL, and fills a FeedProviderResult made by createResult.
 */
package com.cyvotia.app471836.feed.provider;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.feed.FeedReader;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.net.IDownloader;
import com.cyvotia.app471836.provider.IProvidable;
import com.cyvotia.app471836.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {

    private FeedReader reader;

    /**
     * @param downloader the {@link IDownloader} implementation that will be used to download data.
     */
    public FeedProvider(FeedReader reader, IDownloader downloader) {
        super(downloader);
        this.reader = reader;
    }

    /** {@inheritDoc} */
    public void loadFromStream(Context context, FeedProviderResult result, P providable, InputStream is)
            throws Exception {

        // Any exception from reading propagates out, so the result is marked successful only after
        // a feed was parsed and stored.
        Feed feed = reader.read(providable.getUrl(), is);
        result.setData(feed);

        result.setResult(Result.RESULT_SUCCESS);
    }

    /** {@inheritDoc} */
    public FeedProviderResult createResult() {
        return new FeedProviderResult();
    }

    /**
     * @return the feedReader
     */
    public FeedReader getReader() {
        return reader;
    }

}
