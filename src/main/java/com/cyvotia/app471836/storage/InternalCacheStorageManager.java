/*
 * Returns the Context's internal cache directory and creates it if it is missing. A failed
 * creation is only logged, and the path is returned anyway.
 */
package com.cyvotia.app471836.storage;

import android.content.Context;

import com.cyvotia.app471836.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

  @Override
  public File getAppStoragePath(Context context) {
	  File path = context.getCacheDir();
	  if (!path.exists()) {
	    if (!path.mkdirs()) {
        LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
	    }
	  }
	  return path;
  }
}
