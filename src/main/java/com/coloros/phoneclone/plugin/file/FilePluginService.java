/*
 * Picks the plugin configuration this service answers for. From the configs offered at load time,
 * it returns the first whose unique ID equals the string "560".
 */
package com.coloros.phoneclone.plugin.file;

import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.component.BRPluginService;

public class FilePluginService extends BRPluginService {

    private static final String UID = String.valueOf(560);
    @Override
    public BRPluginConfig onLoad(BRPluginConfig[] wrapServiceList, int version) {
        if (wrapServiceList != null && wrapServiceList.length > 0) {
            for (BRPluginConfig item : wrapServiceList) {
                // Comparing from the constant avoids a NullPointerException when an item's ID is
                // null. It returns null when the array is null, empty or has no match.
                if (UID.equals(item.getUniqueID())) {
                    return item;
                }
            }
        }
        return null;
    }
}
