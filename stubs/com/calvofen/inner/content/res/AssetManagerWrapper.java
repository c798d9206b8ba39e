// Stand-in for the device OS's AssetManager wrapper: forwards to the framework's AssetManager.
package com.calvofen.inner.content.res;

import android.content.res.AssetManager;

public final class AssetManagerWrapper {
    private AssetManagerWrapper() {
    }

    public static int addAssetPath(AssetManager assetManager, String path) {
        return assetManager.addAssetPath(path);
    }

    public static AssetManager createAssetManager() {
        return new AssetManager();
    }
}
