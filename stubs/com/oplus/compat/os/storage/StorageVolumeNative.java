// Stand-in for the device OS compat library's StorageVolume helper: reads the framework's StorageVolume.
package com.oplus.compat.os.storage;

import android.os.storage.StorageVolume;

public final class StorageVolumeNative {
    private StorageVolumeNative() {
    }

    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }
}
