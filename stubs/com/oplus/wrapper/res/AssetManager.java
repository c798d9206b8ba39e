// Stand-in for the device OS's AssetManager wrapper: forwards to the framework's AssetManager.
package com.oplus.wrapper.res;

public class AssetManager {
    private final android.content.res.AssetManager mAssetManager;

    public AssetManager(android.content.res.AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    /** The cookie of the added path, 0 on failure. */
    public int addAssetPath(String path) {
        return mAssetManager.addAssetPath(path);
    }
}
