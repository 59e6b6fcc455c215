/*
 * Resolves a cache directory under the shared external storage root, built from the package name.
 * It falls back to the inherited internal cache directory when external storage is unavailable or
 * the directory cannot be created.
 */
package com.cyvotia.app471836.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {
  protected File path = null;

  @Override
  public File getAppStoragePath(Context context) {
    // The result is stored in the protected field on the first call, so later calls skip every
    // check and return the same File even if the storage state changes.
    if (path == null) {
      if (StorageUtils.isExternalStorageAvailable()) {
        // Use the external directory
        path = new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + "/Android/data/" + context.getPackageName() + "/cache/");
        if (!path.exists() && !path.mkdirs()) {
          LogSystem.getLogger().warn(
              "Failed to create cache path [" + path + "]");
          // Default to internal
          path = super.getAppStoragePath(context);
        }
      } else {
        // Default to internal
        path = super.getAppStoragePath(context);
      }
    }
    return path;
  }
}
