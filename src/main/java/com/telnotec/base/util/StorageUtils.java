/*
 * Tells whether external storage is mounted for both reading and writing.
 */
package com.telnotec.base.util;

import android.os.Environment;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
