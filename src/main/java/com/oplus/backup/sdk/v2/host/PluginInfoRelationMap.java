package com.oplus.backup.sdk.v2.host;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Which plugins must finish before another may run. A plugin names the plugins it waits for in its
 * service meta-data (META_DEPENDENT_IDS, comma separated); the engine reads both directions of that
 * relation from here.
 */
public class PluginInfoRelationMap {
    public static final String META_DEPENDENT_IDS = "backup_plugin_dependent_ids";

    /**
     * unique ID -> IDs of the plugins it waits for.
     */
    private static final HashMap<String, ArrayList<String>> sDependentMap = new HashMap<>();
    /**
     * unique ID -> IDs of the plugins that wait for it.
     */
    private static final HashMap<String, ArrayList<String>> sBeDependentMap = new HashMap<>();

    public static synchronized HashMap<String, ArrayList<String>> getDependentMap() {
        // Returns the live map itself; the class lock is held only for this call, not while the
        // caller reads the map.
        return sDependentMap;
    }

    public static synchronized HashMap<String, ArrayList<String>> getBeDependentMap() {
        return sBeDependentMap;
    }

    /**
     * Rebuilds both maps from the meta-data of the plugins of the new task.
     */
    public static synchronized void adjustPluginRelationShip(Map<String, PluginInfo> pluginInfoMap) {
        // Cleared first so that relations of an earlier task do not carry over; a null map leaves
        // both maps empty.
        sDependentMap.clear();
        sBeDependentMap.clear();
        if (pluginInfoMap == null) {
            return;
        }
        for (PluginInfo pluginInfo : pluginInfoMap.values()) {
            Bundle metaData = pluginInfo.getMetaData();
            // The value may arrive as a number; String.valueOf then makes a single ID of it.
            Object dependentIds = metaData == null ? null : metaData.get(META_DEPENDENT_IDS);
            if (dependentIds == null) {
                continue;
            }
            String uniqueID = pluginInfo.getUniqueID();
            // For plugin "a" with "b, c ,b,a": a waits for [b, c], and b and c each list a;
            // blanks, self-references and repeats are dropped.
            for (String id : String.valueOf(dependentIds).split(",")) {
                String dependentId = id.trim();
                if (dependentId.isEmpty() || dependentId.equals(uniqueID)) {
                    continue;
                }
                add(sDependentMap, uniqueID, dependentId);
                add(sBeDependentMap, dependentId, uniqueID);
            }
        }
    }

    private static void add(HashMap<String, ArrayList<String>> map, String key, String value) {
        ArrayList<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        // A repeated ID is stored once, so each list holds distinct IDs.
        if (!list.contains(value)) {
            list.add(value);
        }
    }
}
