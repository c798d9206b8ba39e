package com.fenrenia.oaps.api.download;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenrenia.oaps.api.Utilies;
import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.api.download.storage.DownloadStorageManager;

import app.params.AppRequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import params.ResponseMapEditor;

import com.fenrenia.oaps.api.OapsLogger;

/**
 * Handles replies to download requests, watches a content URI for download changes and copies each
 * package's parsed status into DownloadStorageManager. onResponse dispatches by request type.
 * handleRegister takes a notify URL from a reply and registers one ContentObserver on a lazily
 * started HandlerThread. Each change re-queries on that thread and passes the cursor to
 * handleQuery, which parses it and calls cache. A type-6 reply calls exit(), which unregisters the
 * observer and quits the thread.
 */
public class DownloadCallback implements ICallback {

    /**
     * Created under mLock by getInstance; the context of the first call is the one kept, and later
     * contexts are ignored.
     */
    private static DownloadCallback mInstance = null;
    private static final Object mLock = new Object();

    protected Context mContext = null;
    private ContentObserver mDownloadObserver = null;
    /**
     * The URI the observer listens on; handleRegister compares new URLs with it so that the same
     * URI is not registered again.
     */
    private String mNotifyUrl = null;
    private boolean mIsolatedDownload = false;


    private Handler mHandler = null;

    /**
     * exit() resets this to null, so the next observer gets a new thread.
     */
    private Handler createHandler() {
        if (mHandler == null) {
            synchronized (mLock) {
                if (mHandler == null) {
                    HandlerThread thread = new HandlerThread(
                            "oaps_download" + this.hashCode());
                    thread.start();
                    mHandler = new Handler(thread.getLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * Unregisters any current observer first, so at most one stays registered; the credentials are
     * captured for the queries the new observer runs.
     */
    private ContentObserver createObserver(
            final String key, final String secret, final String basePkg
    ) {
        if (isRegistered()) {
            mContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
        return new ContentObserver(createHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                handleQuery(
                        null,
                        query(mContext, null, key, secret, basePkg)
                           );
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (OapsLogger.isDebug()) {
                    OapsLogger.log("oaps_sdk_download", "download onchange: " + uri);
                }
                // Takes the second path segment when there are two or more, else the first. For
                // /download/com.example.app the segments are [download, com.example.app], so only
                // com.example.app is queried. With no segments, or on an error, every package is
                // queried.
                String pkgName = null;
                try {
                    if (uri != null) {
                        List<String> pathSegments = uri.getPathSegments();
                        if (null != pathSegments) {
                            if (pathSegments.size() > 1) {
                                pkgName = pathSegments.get(1);
                            } else if (pathSegments.size() > 0) {
                                pkgName = pathSegments.get(0);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // fall back to a full query
                    pkgName = null;
                }
                if (TextUtils.isEmpty(pkgName)) {
                    handleQuery(
                            null,
                            query(mContext, null, key, secret, basePkg)
                               );
                } else {
                    handleQuery(pkgName, query(mContext, pkgName, key, secret, basePkg));
                }
            }
        };
    }

    /**
     * Acts only while an observer is registered, so a repeated type-6 reply does nothing.
     */
    private void exit() {
        if (isRegistered()) {
            mNotifyUrl = null;
            mContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
            mDownloadObserver = null;

            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

    public DownloadCallback(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DownloadCallback getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new DownloadCallback(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Code 1 with String data is taken as a notify URL. By operator precedence, a new observer is
     * registered when the URL is non-empty and differs from mNotifyUrl, or whenever no observer
     * exists. Returns true only if registration succeeded.
     */
    private boolean handleRegister(AppRequestParams wrapper, Cursor cursor) {
        ResponseMapEditor response
                = ResponseMapEditor.edit(Utilies.getDefResponse(Utilies.getResponse(cursor)));
        OapsLogger.log(
                "oaps_sdk_download",
                "req: " + wrapper.getType() + " resp:" + response.getCode() + "_" + response
                        .getData()
                      );
        if (1 == response.getCode()) {
            Object data = response.getData();
            if (data != null && data instanceof String) {
                String url = (String) data;
                OapsLogger.log(
                        "oaps_sdk_download", "register: " + url + " from: " + wrapper.getType()
                              );
                if (!TextUtils.isEmpty(url) && !url.equals(mNotifyUrl) || mDownloadObserver == null) {
                    return makeDownloadObserver(
                            wrapper.getKey(), wrapper.getSecret(), wrapper.getBasePkg(), url
                                        );
                }
            }

        }
        return false;
    }

    //更新map以及状态到本地
    public void cache(Map<String, DownloadInfo> map) {
        if (map != null) {
            for (Map.Entry<String, DownloadInfo> entry : map.entrySet()) {
                if (OapsLogger.isDebug()) {
                    OapsLogger.log(
                            "oaps_sdk_download", "map cache: " + entry.getKey() + "_" + (
                                    entry.getValue() == null ?
                                    null :
                                    entry.getValue().toString()
                                                                                        )
                                  );
                }
            }
            DownloadStorageManager storageManager = DownloadStorageManager.getInstance();
            Map<String, DownloadInfo> update = storageManager.query();
            Map<String, DownloadInfo> insert = new HashMap<>();
            Map<String, DownloadInfo> modify = new HashMap<>();
            if (map.size() > 0) {
                for (String key : map.keySet()) {
                    if (update != null && update.containsKey(key)) {
                        modify.put(key, map.get(key));
                    } else {
                        insert.put(key, map.get(key));
                    }
                }
            }
            storageManager.update(modify);
            storageManager.insert(insert);
        }
    }

    /**
     * The cursor is read and closed before parsing. Without a package name, every parsed entry is
     * cached; otherwise only that package's entry is cached, and nothing if it is missing. The
     * whole parsed map is returned either way.
     */
    public Map<String, DownloadInfo> handleQuery(String pkgName, Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        List<Map<String, Object>> resultList = Utilies.getResponse(cursor);
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Map<String, DownloadInfo> map = Util.parseDownload(resultList);
        if (TextUtils.isEmpty(pkgName)) {
            cache(map);
        } else {
            cache(pkgName, null == map ? null : map.get(pkgName));
        }
        return map;
    }

    public boolean isRegistered() {
        return mDownloadObserver != null;
    }

    @Override
    public void onResponse(Map<String, Object> request, Cursor response) {
        AppRequestParams appParams = AppRequestParams.create(request);
        // Types 1, 2, 3, 5 and 7 may carry a notify URL, 4 is a status query and 6 ends watching;
        // any other type is ignored.
        switch (appParams.getType()) {
            case 1:
            case 2:
            case 3:
            case 7:
                handleRegister(appParams, response);
                break;
            case 4:
                String q_pkg = appParams.getPkgName();
                if (OapsLogger.isDebug()) {
                    OapsLogger.log("oaps_sdk_download", "query: " + q_pkg);
                }
                handleQuery(q_pkg, response);
                break;
            case 5:
                handleRegister(appParams, response);
                break;
            case 6:
                OapsLogger.log("oaps_sdk_download", "unregister: ");
                exit();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the calling thread and returns null without a request if the context is null or the
     * key or secret is empty. The config is rebuilt from the arguments and the current isolation
     * flag.
     */
    public Cursor query(
            Context context, String pkgName, String key, String secret, String basePkg
    ) {
        if (context != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            return Utilies.request(
                    context,
                    Util.buildDownload(
                            pkgName, 4,
                            new DownloadConfig()
                                    .setKey(key)
                                    .setSecret(secret)
                                    .setBasePkg(basePkg)
                                    .setIsolatedDownload(mIsolatedDownload)
                                      )
                                  );
        }
        return null;
    }

    /**
     * With invalid inputs, the callback is answered at once with a cursor built from the request
     * map and nothing is sent.
     */
    public void queryAsync(
            Context context, String pkgName, String key, String secret, String basePkg,
            ICallback callback
    ) {
        DownloadConfig config
                = new DownloadConfig()
                .setKey(key)
                .setSecret(secret)
                .setBasePkg(basePkg)
                .setIsolatedDownload(mIsolatedDownload)
                        ;
        Map<String, Object> params = Util.buildDownload(pkgName, 4, config);
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            ResponseMapEditor.edit(new HashMap<String, Object>())
                    .setCode(-8)
                    .setMessage("error: key: " + key + " secret: " + secret)
            ;
            if (null != callback) {
                callback.onResponse(params, Utilies.createCursor(params));
            }
        } else {
            Utilies.request(
                    context,
                    Util.buildDownload(pkgName, 4, config), callback
                           );
        }
    }

    /**
     * notifyForDescendants is true, so changes under any child URI of path, such as a per-package
     * path, reach the observer.
     */
    private boolean makeDownloadObserver(
            final String key, final String secret, final String basePkg, String path
    ) {

        mDownloadObserver = createObserver(key, secret, basePkg);
        try {
            mNotifyUrl = path;
            mContext.getContentResolver().registerContentObserver(
                    Uri.parse(mNotifyUrl), true, mDownloadObserver
                                                                 );
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Read each time query or queryAsync builds a config, so it affects only later requests.
     */
    public void setIsolatedDownload(boolean mIsolatedDownload) {
        this.mIsolatedDownload = mIsolatedDownload;
    }

    /**
     * A null info is ignored, so a package missing from a parsed reply leaves storage unchanged.
     */
    public void cache(String pkgName, DownloadInfo info) {
        if (OapsLogger.isDebug()) {
            OapsLogger.log(
            "oaps_sdk_download",
"cache: " +
            pkgName +
                    "_" +
                    (
                            info == null ?
                                    null :
                                    info.toString()
                    )
            );
        }
        if (info != null) {
            DownloadStorageManager.getInstance().update(pkgName, info);
        }
    }
}
