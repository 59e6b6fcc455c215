/*
 * Contract for resolving the directory an app caches files in, given a Context.
 */
package com.cyvotia.app471836.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {

  File getAppStoragePath(Context context);
}
