// Stand-in for the older device OS's privacy (app-lock) manager; a stock phone locks no apps.
package com.calvofen.app;

import java.util.Collections;
import java.util.Map;

public class ColorAccessControlManager {
    public static final int USER_CURRENT = -2;
    private static final ColorAccessControlManager INSTANCE = new ColorAccessControlManager();

    public static ColorAccessControlManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Integer> getPrivacyAppInfo(int userId) {
        return Collections.emptyMap();
    }
}
