// Stand-in for the device OS's app-feature switch provider; a stock phone enables none of the vendor features.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

public final class AppFeatureManager {
    private AppFeatureManager() {
    }

    public static boolean isFeatureEnabled(ContentResolver resolver, String featureName) {
        return false;
    }
}
