// Stand-in for the device OS's StorageManager wrapper: forwards to the framework's StorageManager.
package com.oplus.wrapper.os.storage;

import android.os.storage.StorageVolume;

public class StorageManager {
    private final android.os.storage.StorageManager mStorageManager;

    public StorageManager(android.os.storage.StorageManager storageManager) {
        mStorageManager = storageManager;
    }

    public String getVolumeState(String mountPoint) {
        return mStorageManager.getVolumeState(mountPoint);
    }

    public StorageVolume[] getVolumeList() {
        return mStorageManager.getVolumeList();
    }
}
