/*
 * Reports the total and available bytes of the file system holding a path, each computed as block
 * size times block count read from StatFs.
 */
package com.calvofen.commons.io;

import android.os.StatFs;
import android.util.Log;

public class StorageUtils {
    private static final String TAG = "storage";

    public static long getTotalSize(String path) {
        // A null path fails at once with NullPointerException instead of being caught below as a
        // StatFs error.
        if (path == null) {
            throw new NullPointerException("path is null.");
        }
        // Both factors start at 0, so if StatFs throws, the error is logged and the product
        // returned is 0.
        long blockSize = 0;
        long blockCount = 0;
        try {
            StatFs statFs = new StatFs(path);
            blockSize = statFs.getBlockSizeLong();
            blockCount = statFs.getBlockCountLong();
        } catch (Exception e) {
            Log.e(TAG, "get total size exception catch");
        }
        return blockCount * blockSize;
    }

    public static long getAvailableSize(String path) {
        if (path == null) {
            throw new NullPointerException("path is null.");
        }
        long blockSize = 0;
        long availableBlock = 0;
        try {
            StatFs statFs = new StatFs(path);
            blockSize = statFs.getBlockSizeLong();
            availableBlock = statFs.getAvailableBlocksLong();
        } catch (Exception e) {
            Log.e(TAG, "get storage available size exception catch");
        }
        return availableBlock * blockSize;
    }
}
