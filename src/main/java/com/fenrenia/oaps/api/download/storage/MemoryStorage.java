/*
 * Keeps download records in one ConcurrentHashMap, logging each write when OapsLogger is enabled.
 * Insert and update both overwrite by key, and the batch forms put every entry at once.
 */
package com.fenrenia.oaps.api.download.storage;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fenrenia.oaps.api.OapsLogger;

public class MemoryStorage implements IStorage {

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key or info in insert or update,
     * or a null entry in a batch map, throws NullPointerException.
     */
    private Map<String, DownloadInfo> mMap;

    public MemoryStorage() {
        mMap = new ConcurrentHashMap<>();
    }

    @Override
    public void insert(String key, DownloadInfo info) {
        if (OapsLogger.isEnabled()) {
            OapsLogger.log("oaps_sdk_storage", "insert: key: " + key
                    + " value: " + (info == null ? null : info.toString()));
        }
        mMap.put(key, info);
    }

    @Override
    public DownloadInfo delete(String key) {
        if (OapsLogger.isEnabled()) {
            OapsLogger.log("oaps_sdk_storage", "delete: key: " + key);
        }
        return mMap.remove(key);
    }

    @Override
    public DownloadInfo query(String key) {
        // Checked first because ConcurrentHashMap.get throws on a null key.
        if (key == null) {
            return null;
        }
        return mMap.get(key);
    }

    @Override
    public void update(String key, DownloadInfo info) {
        if (OapsLogger.isEnabled()) {
            OapsLogger.log("oaps_sdk_storage", "update: key: " + key
                    + " value: " + (info == null ? null : info.toString()));
        }
        mMap.put(key, info);
    }

    @Override
    public Map<String, DownloadInfo> query(String... key) {
        // No keys gives null rather than an empty map; absent keys are left out, so the result can
        // be smaller than the request. Elements must be non-null, since containsKey throws on
        // null.
        if (key == null || key.length == 0) {
            return null;
        }

        Map<String, DownloadInfo> tempMap = new HashMap<>();
        for (String k : key) {
            if (contain(k)) {
                tempMap.put(k, mMap.get(k));
            }
        }
        return tempMap;
    }

    @Override
    public Map<String, DownloadInfo> delete(String... key) {
        // Returns the removed values by key; keys not present are skipped, and no keys gives null.
        if (key == null || key.length == 0) {
            return null;
        }
        Map<String, DownloadInfo> tempMap = new HashMap<>();
        for (String k : key) {
            if (contain(k)) {
                OapsLogger.log("oaps_sdk_storage", "map delete: key: " + k
                        + " value: " + (tempMap.get(k) == null ? null : tempMap.get(k).toString() ));
                tempMap.put(k, mMap.remove(k));
            }
        }
        return tempMap;
    }

    @Override
    public void insert(Map<String, DownloadInfo> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        if (OapsLogger.isEnabled()) {
            for (Map.Entry<String, DownloadInfo> m : map.entrySet()) {
                OapsLogger.log("oaps_sdk_storage", "map insert: key: " + m.getKey()
                        + " value: " + (m.getValue() == null ? null : m.getValue().toString()));
            }
        }
        mMap.putAll(map);
    }

    @Override
    public void update(Map<String, DownloadInfo> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        if (OapsLogger.isEnabled()) {
            for (Map.Entry<String, DownloadInfo> m : map.entrySet()) {
                OapsLogger.log("oaps_sdk_storage", "map update: key: " + m.getKey()
                        + " value: " + (m.getValue() == null ? null : m.getValue().toString()));
            }
        }
        mMap.putAll(map);
    }

    @Override
    public Map<String, DownloadInfo> query() {
        // Returns the live map itself, not a copy, so callers see later writes and their changes
        // alter the store; StorageManager copies it before returning it from query.
        return mMap;
    }

    private boolean contain(String key) {
        return mMap.containsKey(key);
    }
}
