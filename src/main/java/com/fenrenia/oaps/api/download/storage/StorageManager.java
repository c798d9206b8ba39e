/*
 * Wraps an IStorage so that reads hand out copies and every change is announced to registered
 * listeners. Writes merge values with the subclass's getClone, store them, then pass a separate
 * copy to mStatusListener, which fans the event out through operator to each registered
 * IStatusListener. Listeners are held weakly, keyed by hashCode, and dropped the next time a
 * notification finds them collected. Notifications run synchronously on the caller's thread while
 * holding the listener map's lock.
 */
package com.fenrenia.oaps.api.download.storage;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fenrenia.oaps.api.OapsLogger;

public abstract class StorageManager implements IStorage {
    protected IStorage mStorage = null;

    /**
     * Values are weak references, so a registration alone does not keep a listener alive.
     */
    private Map<Integer, WeakReference<IStatusListener>> mListeners = new ConcurrentHashMap<>();

    public StorageManager(IStorage storage) {
        mStorage = storage;
    }

    @Override
    public void insert(String key, DownloadInfo value) {
        insertOrUpdate(key, value);
    }

    public boolean contains(String key) {
        // Reads the backing store directly, without copying.
        return mStorage.query(key) != null;
    }

    @Override
    public DownloadInfo delete(String key) {
        if (key == null) {
            return null;
        }

        // Listeners hear only about keys that actually held a value; deleting an absent key
        // returns null with no event.
        DownloadInfo info = mStorage.delete(key);
        if (info != null) {
            mStatusListener.onDelete(key, info);
        }
        return info;
    }

    @Override
    public DownloadInfo query(String key) {
        DownloadInfo in = mStorage.query(key);
        // Returns a copy, so changes the caller makes to it never reach the stored record.
        return in != null ? getClone(null, in) : null;
    }

    /**
     * Copies newValue into oldValue, or into a fresh object when oldValue is null.
     */
    public abstract DownloadInfo getClone(DownloadInfo oldValue, DownloadInfo newValue);

    /**
     * Registering the same listener twice keeps one entry; an entry whose referent was collected
     * is replaced with a fresh weak reference.
     */
    public void register(IStatusListener listener) {
        synchronized (mListeners) {
            int key = listener.hashCode();
            if (!mListeners.containsKey(key)) {
                OapsLogger.log("oaps_sdk_storage", "register: listener: " + listener.toString());
                mListeners.put(key, new WeakReference<IStatusListener>(listener));
            } else {
                WeakReference<IStatusListener> weak = mListeners.get(key);
                if (weak == null || weak.get() == null) {
                    OapsLogger.log("oaps_sdk_storage", "weak register: listener: " + listener.toString());
                    mListeners.put(key, new WeakReference<IStatusListener>(listener));
                }
            }
        }
    }

    @Override
    public void update(String key, DownloadInfo info) {
        insertOrUpdate(key, info);
    }

    public void insertOrUpdate(String key, DownloadInfo value) {
        // Null keys and values are ignored, which also keeps nulls out of backing stores such as
        // ConcurrentHashMap that reject them.
        if (key == null || value == null) {
            return;
        }

        DownloadInfo info = mStorage.query(key);
        // The incoming fields are copied onto the existing record when there is one. With
        // DownloadStorageManager over MemoryStorage, key "a" stored at percent 10 and updated with
        // percent 40 keeps the same stored object, now at 40, and listeners receive onChange with
        // a separate copy.
        value = getClone(info, value);
        if (info != null) {
            mStorage.update(key, value);
            // Listeners get their own copy, so nothing they do alters the stored value.
            mStatusListener.onChange(key, getClone(null, value));
        } else {
            mStorage.insert(key, value);
            mStatusListener.onInsert(key, getClone(null, value));
        }
    }

    @Override
    public void insert(Map<String, DownloadInfo> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        // tempMap[0] holds the values to store and tempMap[1] fresh copies for listeners; insert
        // and update store alike and differ only in the event they send.
        Map<String, DownloadInfo>[] tempMap = cloneMap(map, mStorage.query());
        mStorage.insert(tempMap[0]);
        mStatusListener.onInsert(tempMap[1]);
    }

    @Override
    public void update(Map<String, DownloadInfo> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        Map<String, DownloadInfo>[] tempMap = cloneMap(map, mStorage.query());
        mStorage.update(tempMap[0]);
        mStatusListener.onChange(tempMap[1]);
    }

    @Override
    public Map<String, DownloadInfo> delete(String... key) {
        // Unlike the backing store, this never returns null; no keys or nothing removed gives an
        // empty map and sends no event.
        if (key == null || key.length == 0) {
            return new HashMap<>();
        }
        Map<String, DownloadInfo> map = mStorage.delete(key);
        if (map == null || map.isEmpty()) {
            return new HashMap<>();
        } else {
            mStatusListener.onDelete(map);
            return map;
        }
    }

    @Override
    public Map<String, DownloadInfo> query(String... key) {
        return cloneMap(mStorage.query(key));
    }

    @Override
    public Map<String, DownloadInfo> query() {
        return cloneMap(mStorage.query());
    }

    /**
     * Copies every non-null value with getClone(null, v) into a new HashMap; a null or empty input
     * gives an empty map, so query never returns null from here.
     */
    private Map<String, DownloadInfo> cloneMap(Map<String, DownloadInfo> map) {
        Map<String, DownloadInfo> result = new HashMap<>();
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                DownloadInfo v = map.get(key);
                if (v != null) {
                    result.put(key, getClone(null, v));
                }
            }
        }
        return result;
    }

    /**
     * Returns two maps for the same keys: store entries merge each new value into the matching old
     * record or a fresh one, notify entries are independent copies. Null new values are skipped,
     * so they are neither stored nor announced. oldMap must not be null.
     */
    private Map<String, DownloadInfo>[] cloneMap(Map<String, DownloadInfo> newMap, Map<String, DownloadInfo> oldMap) {
        Map<String, DownloadInfo> query = new HashMap<>();
        Map<String, DownloadInfo> notify = new HashMap<>();
        Map<String, DownloadInfo>[] results = new Map[]{query, notify};

        if (newMap != null && !newMap.isEmpty()) {
            for (String key : newMap.keySet()) {
                DownloadInfo olddInfo = oldMap.get(key);
                DownloadInfo newInfo = newMap.get(key);
                if (newInfo == null) {
                    continue;
                }
                query.put(key, getClone(olddInfo, newInfo));
                notify.put(key, getClone(null, newInfo));
            }
        }
        return results;
    }

    /**
     * Internal dispatcher, not itself registered: each callback maps to a TYPE_ code and hands off
     * to operator. Fields are not overridden, so a subclass field of the same name, as in
     * DownloadStorageManager, does not change what this class calls.
     */
    protected IStatusListener mStatusListener = new IStatusListener() {
        @Override
        public void onInsert(final String key, final DownloadInfo value) {
            operator(key, value, TYPE_INSERT);
        }

        @Override
        public void onChange(final String key, final DownloadInfo value) {
            operator(key, value, TYPE_CHANGE);
        }

        @Override
        public void onDelete(final String key, final DownloadInfo value) {
            operator(key, value, TYPE_DELETE);
        }

        @Override
        public void onInsert(Map<String, DownloadInfo> value) {
            operator(value, TYPE_INSERT_BATCH);
        }

        @Override
        public void onChange(Map<String, DownloadInfo> value) {
            operator(value, TYPE_CHANGE_BATCH);
        }

        @Override
        public void onDelete(Map<String, DownloadInfo> value) {
            operator(value, TYPE_DELETE_BATCH);
        }
    };

    /**
     * Single-key events use codes 1 to 3 and batch events 4 to 6; each operator overload acts only
     * on its own range.
     */
    private final int TYPE_INSERT = 1;
    private final int TYPE_CHANGE = 2;
    private final int TYPE_DELETE = 3;

    private final int TYPE_INSERT_BATCH = 4;
    private final int TYPE_CHANGE_BATCH = 5;
    private final int TYPE_DELETE_BATCH = 6;

    public void operator(String key, Object value, int type) {
        synchronized (mListeners) {
            // A null value sends nothing to any listener.
            if (value == null) {
                return;
            }

            // The lock is held while listeners run, so a listener calling register, unRegister or
            // a notifying write on the same thread re-enters it, while other threads needing the
            // lock wait until every listener returns.
            for (Iterator<Map.Entry<Integer, WeakReference<IStatusListener>>> iterator =
                 mListeners.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, WeakReference<IStatusListener>> oo = iterator.next();
                WeakReference<IStatusListener> listener = oo.getValue();
                // A null or collected reference is removed through the iterator, which
                // ConcurrentHashMap's entry set supports during iteration.
                IStatusListener in = listener == null ? null : listener.get();
                if (in != null) {
                    // A type outside 1 to 3 matches no case, so live listeners get nothing.
                    switch (type) {
                        case TYPE_INSERT:
                            if (OapsLogger.isEnabled()) {
                                OapsLogger.log("oaps_sdk_storage", "listener: " + in.toString()
                                        + "\n insert: "
                                        + " key: " + key
                                        + " value: " + (value == null ? null : value.toString()));
                            }
                            in.onInsert(key, (DownloadInfo) value);
                            break;
                        case TYPE_DELETE:
                            if (OapsLogger.isEnabled()) {
                                OapsLogger.log("oaps_sdk_storage", "listener: " + in.toString()
                                        + "\n delete: "
                                        + " key: " + key
                                        + " value: " + (value == null ? null : value.toString()));
                            }
                            in.onDelete(key, (DownloadInfo) value);
                            break;
                        case TYPE_CHANGE:
                            if (OapsLogger.isEnabled()) {
                                OapsLogger.log("oaps_sdk_storage", "listener: " + in.toString()
                                        + "\n change: "
                                        + " key: " + key
                                        + " value: " + (value == null ? null : value.toString()));
                            }
                            in.onChange(key, (DownloadInfo) value);
                            break;
                    }
                } else {
                    if (OapsLogger.isEnabled()) {
                        OapsLogger.log("oaps_sdk_storage", "weak remove listener: null"
                                + "\ntype: " + type
                                + " key: " + key
                                + " value: " + (value == null ? null : value.toString()));
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Locks only on mListeners, as register does.
     */
    public void unRegister(IStatusListener listener) {
        synchronized (mListeners) {
            // Looks up by the same hashCode key register uses; a listener not registered is
            // ignored.
            int key = listener.hashCode();
            if (mListeners.containsKey(key)) {
                OapsLogger.log("oaps_sdk_storage", "unregister: listener: " + listener.toString());
                mListeners.remove(key);
            }
        }
    }

    public void operator(Map<String, DownloadInfo> downloadInfos, int type) {
        synchronized (mListeners) {
            // A null map sends nothing; an empty map, as when every input value was null, is still
            // delivered to each live listener.
            if (downloadInfos == null) {
                return;
            }

            for (Iterator<Map.Entry<Integer, WeakReference<IStatusListener>>> iterator =
                 mListeners.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, WeakReference<IStatusListener>> oo = iterator.next();
                WeakReference<IStatusListener> listener = oo.getValue();
                IStatusListener in = listener == null ? null : listener.get();
                if (in != null) {
                    // Only batch codes 4 to 6 are handled; single-key codes do nothing here.
                    switch (type) {
                        case TYPE_INSERT_BATCH:
                            if (OapsLogger.isEnabled()) {
                                OapsLogger.log("oaps_sdk_storage", " listener: " + in.toString()
                                        + "\n map insert:"
                                        + " key: " + downloadInfos.size());
                            }
                            in.onInsert(downloadInfos);
                            break;
                        case TYPE_CHANGE_BATCH:
                            if (OapsLogger.isEnabled()) {
                                OapsLogger.log("oaps_sdk_storage", " listener: " + in.toString()
                                        + "\n map change:"
                                        + " key: " + downloadInfos.size());
                            }
                            in.onChange(downloadInfos);
                            break;
                        case TYPE_DELETE_BATCH:
                            if (OapsLogger.isEnabled()) {
                                OapsLogger.log("oaps_sdk_storage", " listener: " + in.toString()
                                        + "\n map delete:"
                                        + " key: " + downloadInfos.size());
                            }
                            in.onDelete(downloadInfos);
                            break;
                    }
                } else {
                    if (OapsLogger.isEnabled()) {
                        OapsLogger.log("oaps_sdk_storage", "weak remove listener: null"
                                + "\nmap type: " + type
                                + " map delete:"
                                + " key: " + downloadInfos.size());
                    }
                    iterator.remove();
                }
            }
        }
    }

}
