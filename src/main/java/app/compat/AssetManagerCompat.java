/*
 * Static pass-throughs to AssetManagerWrapper that either add an asset path to an existing
 * AssetManager or create a new one, returning the wrapper's result as Object.
 */
package app.compat;

import android.content.res.AssetManager;

import com.calvofen.inner.content.res.AssetManagerWrapper;

public class AssetManagerCompat {
    public static Object addAssetPath(AssetManager assetManager, String path) {
        return AssetManagerWrapper.addAssetPath(assetManager, path);
    }

    public static Object createAssetManager() {
        return AssetManagerWrapper.createAssetManager();
    }
}
