/*
 * Feed provider for cached feed references: the download goes straight into the reference's own
 * file, which is kept afterwards.
 */
package com.cyvotia.app471836.feed.provider;

import android.content.Context;

import com.cyvotia.app471836.feed.FeedReader;
import com.cyvotia.app471836.feed.cache.CacheFeedRef;
import com.cyvotia.app471836.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {

    public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    /** {@inheritDoc} */
    public File getLocalTempFileForDownload(Context context, CacheFeedRef providable) {
        return providable.getFile(context);
    }

    /** {@inheritDoc} */
    public boolean isRemoveTempFileAfterDownload() {
        // False keeps the downloaded file, since it is the reference's own file rather than a
        // throwaway copy.
        return false;
    }

}
