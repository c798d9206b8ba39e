/*
 * Key-value contract for DownloadInfo records keyed by string, with single-key and batch insert,
 * update, delete and query; MemoryStorage and StorageManager implement it.
 */
package com.fenrenia.oaps.api.download.storage;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

public interface IStorage {

    void insert(String key, DownloadInfo info);

    DownloadInfo delete(String key);

    DownloadInfo query(String key);

    void update(String key, DownloadInfo info);

    Map<String, DownloadInfo> query(String... key);

    Map<String, DownloadInfo> delete(String... key);

    void insert(Map<String, DownloadInfo> map);

    void update(Map<String, DownloadInfo> map);

    Map<String, DownloadInfo> query();

}
