/*
 * Prefers the platform-provided external cache directory and stores it in the inherited field on
 * first use. When that directory is null, it defers to the parent's logic; when it cannot be
 * created, it drops to the internal cache.
 */
package com.cyvotia.app471836.storage;

import android.content.Context;

import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {			  
				// getExternalCacheDir can return null when shared storage is not usable, which the
				// null check below routes to the parent.
				path = context.getExternalCacheDir();				
				if (path != null) {
				  if (!path.exists()) {
	            // Uses a fresh internal manager instead of super, so the parent's hand-built
	            // external path is not tried after a failed mkdirs.
	            if (!path.mkdirs()) {
	              LogSystem.getLogger().warn(
	                  "Failed to create cache path [" + path + "]");	              
	              // Default to internal
	              path = new InternalCacheStorageManager().getAppStoragePath(context);
	            }
				  }  
				} else {	
				  // The super call tries the parent's hand-built external path, then the internal
				  // cache.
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
