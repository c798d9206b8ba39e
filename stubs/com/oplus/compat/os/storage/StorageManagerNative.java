// Stand-in for the device OS compat library's privileged StorageManager calls; an ordinary app on a stock phone has none, so each throws and callers fall back.
package com.oplus.compat.os.storage;

import android.os.storage.StorageVolume;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class StorageManagerNative {
    private StorageManagerNative() {
    }

    public static StorageVolume[] getVolumeList(int userId, int flags) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("getVolumeList");
    }
}
