// Stand-in for the older device OS compat library's StorageVolume calls: forwards to the framework.
package com.heytap.compat.os.storage;

import android.os.storage.StorageVolume;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class StorageVolumeNative {
    private StorageVolumeNative() {
    }

    public static String getPath(StorageVolume volume) throws UnSupportedApiVersionException {
        return volume.getPath();
    }
}
