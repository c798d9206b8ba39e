/*
 * Callbacks for storage changes in single-key and batch forms; StorageManager's operator calls
 * each registered listener after an insert, change or delete.
 */
package com.fenrenia.oaps.api.download.storage;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

public interface IStatusListener {
    void onInsert(String key, DownloadInfo info);

    void onChange(String key, DownloadInfo info);

    void onDelete(String key, DownloadInfo info);

    void onInsert(Map<String, DownloadInfo> map);

    void onChange(Map<String, DownloadInfo> map);

    void onDelete(Map<String, DownloadInfo> map);
}
