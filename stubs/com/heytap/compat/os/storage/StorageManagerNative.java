// Stand-in for the older device OS compat library's StorageManager calls: forwards to the framework.
package com.heytap.compat.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class StorageManagerNative {
    private StorageManagerNative() {
    }

    public static StorageVolume[] getVolumeList(int userId, int flags) throws UnSupportedApiVersionException {
        return StorageManager.getVolumeList(userId, flags);
    }
}
