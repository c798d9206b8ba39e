// Stand-in for the older device OS compat library's AssetManager calls: forwards to the framework.
package com.heytap.compat.content.res;

import android.content.res.AssetManager;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class AssetManagerNative {
    private AssetManagerNative() {
    }

    public static AssetManager createAssetManager() throws UnSupportedApiVersionException {
        return new AssetManager();
    }

    public static int addAssetPath(AssetManager assetManager, String path) throws UnSupportedApiVersionException {
        return assetManager.addAssetPath(path);
    }
}
