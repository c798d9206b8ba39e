// Stand-in for the device OS's StorageVolume wrapper: forwards to the framework's StorageVolume.
package com.oplus.wrapper.os.storage;

public class StorageVolume {
    private final android.os.storage.StorageVolume mVolume;

    public StorageVolume(android.os.storage.StorageVolume volume) {
        mVolume = volume;
    }

    public String getPath() {
        return mVolume.getPath();
    }
}
