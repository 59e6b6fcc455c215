/*
 * Base for providers that download a URL into memory and hand the bytes to a subclass parser.
 * getData takes an empty result from createResult and has the downloader write into a byte array
 * stream. The downloader's return code is stored on the result, and parsing runs only when that
 * code, masked with Result.MASK, equals Result.SUCCESS. A parse failure overwrites the code: SAX
 * and DOM errors become bad feed, parser configuration errors become internal error, and any other
 * exception becomes an I/O failure. init and destroy are passed straight to the downloader.
 */
package com.cyvotia.app471836.provider;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.net.IDownloader;
import com.cyvotia.app471836.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T, P, R> {

    private IDownloader downloader;

    public UrlDataProvider(IDownloader downloader) {
        this.downloader = downloader;
    }

    public void init(Context c) {
        downloader.init(c);
    }

    public R getData(Context c, P provider, ICallback<?> callback) {

        R result = createResult();
        String url = provider.getUrl();

        // Stays null if downloader.get throws; that exception leaves getData once the stream is
        // closed, so the parse step is never reached.
        byte[] memoryBuffer = null;
        ByteArrayOutputStream fout = new ByteArrayOutputStream();

        try {
            LogSystem.getLogger().info("Writing data to memory buffer");
            // The downloader's code is the result code unless parsing later replaces it.
            result.setResult(downloader.get(url, fout, callback));
            memoryBuffer = fout.toByteArray();
            LogSystem.getLogger().info("Data written to memory buffer");
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }

        // parse only on success
        if ((result.getResult() & Result.MASK) == Result.SUCCESS) {
            // The whole download is re-read from memory, so loadFromStream always gets a stream
            // starting at the first byte.
            ByteArrayInputStream fin = new ByteArrayInputStream(memoryBuffer);
            try {
                // Subclasses fill the result's data here; any exception they throw replaces the
                // downloader's success code.
                loadFromStream(c, result, provider, fin);
            } catch (SAXException e) {
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(e);
            } catch (DOMException e) {
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(e);
            } catch (ParserConfigurationException e) {
                result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
                ErrorHandler.handleException(e);
            } catch (Exception e) {
                ErrorHandler.handleWarning("Connection failure " + provider.getUrl(), e);
                // Any other failure is logged as a warning, not an error.
                result.setResult(Result.RESULT_FAIL_IO_ERROR);
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }

        return result;
    }

    public void destroy(Context c) {
        if (downloader != null) {
            downloader.destroy(c);
        }
    }

    public abstract void loadFromStream(Context c, R result, P provider, InputStream stream) throws Exception;
    public abstract File getLocalTempFileForDownload(Context c, P provider);
    public abstract R createResult();
    public abstract boolean isRemoveTempFileAfterDownload();
}
