/*
 * Feed provider for plain URLs: it downloads into app storage under a name derived from the URL,
 * and reports that this temporary file should be removed after download.
 */
package com.cyvotia.app471836.feed.provider;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.feed.FeedReader;
import com.cyvotia.app471836.net.IDownloader;
import com.cyvotia.app471836.provider.SimpleUrlProvidable;
import com.cyvotia.app471836.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

    public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }


    /** {@inheritDoc} */
    public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable providable) {
        // The name is HashUtils.getMd5Hash of the URL, joined to the app storage directory with
        // the platform separator, so equal URLs map to one file.
        String localFileName = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context)
                .getAbsolutePath()
                    + System.getProperty("file.separator") + HashUtils.getMd5Hash(providable.getUrl());

        return new File(localFileName);
    }

    public boolean isRemoveTempFileAfterDownload() {
        return true;
    }

}
