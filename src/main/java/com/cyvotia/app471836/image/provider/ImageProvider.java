/*
 * Decodes a downloaded image stream into a Bitmap and records the outcome in an
 * ImageProviderResult, overriding the hooks of UrlDataProvider. createResult supplies the empty
 * result that loadFromStream fills. The download target is the cache reference's own file, and the
 * provider reports that this file is not to be removed after download.
 */
package com.cyvotia.app471836.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.image.cache.ImageCacheRef;
import com.cyvotia.app471836.io.PatchInputStream;
import com.cyvotia.app471836.net.IDownloader;
import com.cyvotia.app471836.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Provides an image from a certain source.
 * 
 */
public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult>
{
  public ImageProvider(final IDownloader downloader)
  {
    super(downloader);
  }

  @Override
  public ImageProviderResult createResult()
  {
    return new ImageProviderResult();
  }

  @Override
  public void loadFromStream(Context context, final ImageProviderResult result, final ImageCacheRef data,
                                final InputStream stream)
      throws Exception
  {
    // Lowercasing makes the suffix test case-insensitive, so "photo.JPG" takes the wrapped path,
    // while "photo.jpeg" does not.
    final String urlLower = data.getUrl().toLowerCase();
    try
    {
      Bitmap bitmap;
      if (urlLower.endsWith("jpg"))
      {
        // JPEGs are decoded through a patching stream wrapper
        bitmap = BitmapFactory.decodeStream(new PatchInputStream(stream));
      }
      else
      {
        bitmap = BitmapFactory.decodeStream(stream);
      }
      // decodeStream returns null for data it cannot decode; that case leaves the data unset and
      // is reported as not found.
      if (bitmap != null)
      {
        // Provide the bitmap through the result for further use
        result.setData(bitmap);

        // Report success
        result.setResult(Result.RESULT_SUCCESS);
      }
      else
      {
        result.setResult(Result.RESULT_FAIL_NOT_FOUND);
      }
    }
    catch (OutOfMemoryError e)
    {
      // Only OutOfMemoryError is caught here, so an oversized image becomes a failure result;
      // exceptions propagate to the caller through the throws clause.
      ErrorHandler.handleException(e);
      result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
    }
  }

  @Override
  public File getLocalTempFileForDownload(Context context, final ImageCacheRef data)
  {
    // Downloads go straight to the cache reference's file, not to a separate temporary file.
    return data.getFile(context);
  }

  @Override
  public boolean isRemoveTempFileAfterDownload()
  {
    return false;
  }
}
