// Stand-in for the device OS's app-lock/hidden-app manager; a stock phone locks and hides no apps.
package com.oplus.app;

import java.util.Collections;
import java.util.Map;

public class OPlusAccessControlManager {
    public static final int USER_CURRENT = -2;
    private static final OPlusAccessControlManager INSTANCE = new OPlusAccessControlManager();

    public static OPlusAccessControlManager getInstance() {
        return INSTANCE;
    }

    /** Package name to flags of the apps under the given control type; none here. */
    public Map<String, Integer> getAccessControlAppsInfo(String type, int userId) {
        return Collections.emptyMap();
    }
}
