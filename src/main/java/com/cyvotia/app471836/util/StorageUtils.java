package com.cyvotia.app471836.util;

import android.os.Environment;

public final class StorageUtils {

    /* Checks if external storage is available for read and write */
    public static final boolean isExternalStorageAvailable() {
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts; read-only media give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        }
        return mExternalStorageWriteable;
    }
}
