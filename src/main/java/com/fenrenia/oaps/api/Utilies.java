/*
 * Sends request maps to a content provider and converts between maps and Cursors. wrapperRequest
 * copies the caller's map and adds the enter id, secret and base package stored by init, plus
 * version keys. ContentEncoder turns that map into a Uri, which is either inserted into (async
 * request, with an OapsBridgeObserver and a CompatCallback) or queried (request, support, query)
 * through an unstable provider client. getResponse and readRow turn a result cursor into row maps,
 * and getDefResponse keeps the first row on top of a code -8 default; createCursor goes the other
 * way, building a one-row cursor from a map. The three static fields are shared by every caller,
 * so init must run before requests for credentials to be added.
 */
package com.fenrenia.oaps.api;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import params.ParamsBase;
import params.ResponseMapEditor;

import app.params.AppRequestParams;

import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.callback.CompatCallback;
import com.fenrenia.oaps.api.callback.DefauleCallback;
import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.api.encoder.ContentEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fenrenia.oaps.api.OapsLogger;

public class Utilies {

    /**
     * Set by init; wrapperRequest adds it only when ENTER_ID is also non-empty.
     */
    private static String SECRET;

    private static String ENTER_ID;

    /**
     * Optional; the two-argument init sets it to null, and the value "android" also sets package
     * type "1".
     */
    private static String BASE_PKG;

    /**
     * 将map数据转换成cursor
     */
    public static MatrixCursor createCursor(Map<String, Object> in) {
        // Only non-null Integer, Float, String and Byte[] values become columns; others, such as
        // Long or Boolean, are dropped silently.
        Iterator<Map.Entry<String, Object>> iterator = in.entrySet().iterator();
        List<String> keys = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();
            //仅仅支持 基本类型
            if (value != null) {
                if (value instanceof Integer || value instanceof Float || value instanceof String || value instanceof Byte[]) {
                    keys.add(entry.getKey());
                    values.add(entry.getValue());
                }
            }
        }
        // The cursor always has exactly one row; an empty or fully filtered map gives zero columns
        // and one empty row.
        MatrixCursor result = new MatrixCursor(keys.toArray(new String[keys.size()]));
        result.addRow(values.toArray(new Object[values.size()]));
        return result;
    }

    public static Map<String, Object> getDefResponse(Cursor cursor) {
        Map<String, Object> def = new HashMap<String, Object>();
        // Starting from a -8 "remote no support" map means a null, empty or failing cursor still
        // yields a code; keys from the first row then overwrite these defaults.
        ResponseMapEditor.wrap(def).setCode(-8).setMessage("error: remote no support");
        try {
            List<Map<String, Object>> response = getResponse(cursor);
            if (response != null && response.size() > 0) {
                Map<String, Object> o = response.get(0);
                if (o != null && !o.isEmpty()) {
                    def.putAll(o);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here in every case, so callers must not read it afterwards.
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    public static Map<String, Object> getDefResponse(List<Map<String, Object>> in) {
        Map<String, Object> def = new HashMap<String, Object>();
        // Same defaulting as the Cursor overload, but nothing is closed; only the first element of
        // the list is used.
        ResponseMapEditor.wrap(def).setCode(-8).setMessage("error: remote no support");
        if (in != null && in.size() > 0) {
            Map<String, Object> o = in.get(0);
            if (o != null && !o.isEmpty()) {
                def.putAll(o);
            }
        }
        return def;
    }


    /**
     * 将Cursor转换成 Map
     */
    public static List<Map<String, Object>> getResponse(Cursor cursor) {
        // Never returns null: a null or empty cursor gives an empty list, and a failure partway
        // through keeps the rows already read. The cursor is left open and positioned past its
        // last row.
        List<Map<String, Object>> response = new ArrayList<Map<String, Object>>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        response.add(readRow(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void init(String windex, String secret, String base) {
        // Overwrites all three shared fields, so a later two-argument init clears any earlier base
        // package.
        SECRET = secret;
        ENTER_ID = windex;
        BASE_PKG = base;
    }

    public static void init(String enterID, String secret) {
        init(enterID, secret, null);
    }

    /**
     * 将Cursor转换成Map
     */
    private static Map<String, Object> readRow(Cursor cursor) {
        Map<String, Object> row = new HashMap<String, Object>();
        String[] columnNames = cursor.getColumnNames();
        for (String columnName : columnNames) {
            int columnIndex = cursor.getColumnIndex(columnName);
            // NULL columns are left out of the map instead of being stored as null. Integers come
            // back as Long and floats as Double, so an Integer sent through createCursor returns
            // as a Long.
            int type = cursor.getType(columnIndex);
            switch (type) {
                case Cursor.FIELD_TYPE_NULL:
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    row.put(columnName, cursor.getLong(columnIndex));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.put(columnName, cursor.getDouble(columnIndex));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    row.put(columnName, cursor.getString(columnIndex));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    row.put(columnName, cursor.getBlob(columnIndex));
                    break;
                default:
                    break;
            }
        }
        return row;
    }

    /**
     * 加工下请求， 主要是填充密钥信息
     */
    public static Map<String, Object> wrapperRequest(Context context, Map<String, Object> in) {
        // Copies into a new map so the caller's map is left unchanged; null input gives a map
        // holding only the added keys.
        Map<String, Object> nin = new HashMap<String, Object>();
        if (in != null) {
            nin.putAll(in);
        }
        // Secret and enter id are added only as a pair; if either is empty, neither is added and
        // the base package is skipped as well.
        if (!TextUtils.isEmpty(SECRET) && !TextUtils.isEmpty(ENTER_ID)) {
            ParamsBase paramsBase = ParamsBase.wrap(nin);
            paramsBase.setSecret(SECRET).setEnterId(ENTER_ID);
            if (!TextUtils.isEmpty(BASE_PKG)) {
                paramsBase.setBasePkg(BASE_PKG);
                if ("android".equals(BASE_PKG)) {
                    paramsBase.setPkgType("1");
                }
            }
        }
        // Set last, so these override any same-named keys the caller supplied.
        nin.put("version", "4.0.3");
        nin.put("versionCode", "403");
        return nin;
    }

    public static Map<String, Object> wrapperCompatibleRequest(Map<String, Object> in) {
        Map<String, Object> nin = new HashMap<String, Object>();
        if (in != null) {
            nin.putAll(in);
        }
        // Adds the enter id even when no secret is set, and adds no versionCode key.
        if (!TextUtils.isEmpty(ENTER_ID)) {
            ParamsBase.wrap(nin).setEnterId(ENTER_ID);
        }
        nin.put("version", "4.0.3");
        return nin;
    }

    public static void requestOld(Context context, Map<String, Object> in, final Callback callback) {
        // Does not contact the provider: a cursor built from a -9 map goes straight to
        // CompatCallback, which sends code -9 to its compatibility path.
        Map<String, Object> def = new HashMap<String, Object>();
        ResponseMapEditor.wrap(def).setCode(-9);
        Cursor cursor = createCursor(def);
        new CompatCallback(context, callback).onResponse(in, cursor);
    }


    /**
     * 传入数据，转换成请求
     */
    public static void request(final Context context, Map<String, Object> in, ICallback callback, ContentValues contentValues) {
        Map<String, Object> nin = null;
        // A null callback is replaced by DefauleCallback, whose handler does nothing, so
        // CompatCallback always has a delegate.
        ICallback delegate = callback != null ? callback : new DefauleCallback();
        CompatCallback compatCallback = new CompatCallback(context, delegate);
        Uri hupgradeProvider = null;
        OapsBridgeObserver observer = null;
        ContentProviderClient contentProviderClient = null;
        try {
            nin = wrapperRequest(context, in);
            String data = ContentEncoder.encode(context, nin);
            hupgradeProvider = Uri.parse(data);
            // The observer is registered on the Uri before the insert, so a change notified for
            // that Uri during the insert can still reach it.
            observer = new OapsBridgeObserver(context, nin, compatCallback, hupgradeProvider);
            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(hupgradeProvider, false, observer);
            // If no provider matches the Uri the client is null, and the insert's failure is
            // reported through the catch below as code -4.
            contentProviderClient = resolver.acquireUnstableContentProviderClient(hupgradeProvider);
            contentProviderClient.insert(hupgradeProvider, contentValues);
        } catch (Throwable e) {
            e.printStackTrace();
            Map<String, Object> dmap = new HashMap<String, Object>();
            // An IllegalArgumentException whose message contains "Unknown URL", ignoring case,
            // maps to -9, which sends CompatCallback to its compatibility path. Every other
            // failure maps to -4.
            if (e instanceof IllegalArgumentException && e.getMessage().toLowerCase().contains("Unknown URL".toLowerCase())) {
                ResponseMapEditor.wrap(dmap).setCode(-9).setMessage("error: unknown url");
            } else {
                ResponseMapEditor.wrap(dmap).setCode(-4).setMessage("error: fail access provider");
            }
            // The caller's original map is passed; CompatCallback wraps it again itself.
            compatCallback.onResponse(in, createCursor(dmap));
            // Only the failure path unregisters the observer here.
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        } finally {
            // Runs on success and on failure, releasing any client that was acquired.
            if (contentProviderClient != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    contentProviderClient.release();
                } else {
                    contentProviderClient.release();
                }
            }
        }
    }

    /**
     * 传入数据，转换成请求
     */
    public static void request(final Context context, Map<String, Object> in, final ICallback callback) {
        // The request itself travels in the encoded Uri, so an empty ContentValues is inserted.
        request(context, in, callback, new ContentValues());
    }

    /**
     * 传入数据，直接返回
     */
    public static Cursor request(Context context, Map<String, Object> in) {
        // Same encoding as the async form, but it queries instead of inserting and returns the
        // cursor. The cursor is null when the query fails, and the caller must close it.
        Map<String, Object> nin = wrapperRequest(context, in);
        String data = ContentEncoder.encode(context, nin);
        Uri hupgradeProvider = Uri.parse(data);
        Cursor query = query(context, hupgradeProvider);
        // Path and type come from the caller's unwrapped map and are used only for the log line.
        String aMap = AppRequestParams.create(in).getPath();
        int type = AppRequestParams.create(in).getType();
        if (OapsLogger.isEnabled()) {
            OapsLogger.log("oaps_sdk_download", "request: " + aMap + "_" + type + " cursor: " + query);
        }
        return query;
    }


    /**
     * 传入数据，直接查询
     */
    public static Cursor support(Context context, Map<String, Object> in) {
        // Same as request(Context, Map), without the logging.
        Map<String, Object> nin = wrapperRequest(context, in);
        String data = ContentEncoder.encode(context, nin);
        Uri hupgradeProvider = Uri.parse(data);
        return query(context, hupgradeProvider);
    }

    /**
     * 发起查询
     */
    public static Cursor query(Context context, Uri uri) {
        ContentProviderClient contentProviderClient = null;
        Cursor query = null;
        try {
            // Any exception, including a null client when no provider matches the Uri, is printed
            // and gives a null return.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            query = contentProviderClient.query(uri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (contentProviderClient != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    contentProviderClient.release();
                } else {
                    contentProviderClient.release();
                }
            }
        }
        return query;
    }

    /**
     * 发起查询
     */
    public static Cursor query(Context context, Map<String, Object> in, Uri uri) {
        ContentProviderClient contentProviderClient = null;
        Cursor query = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            query = contentProviderClient.query(uri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (contentProviderClient != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    contentProviderClient.release();
                } else {
                    contentProviderClient.release();
                }
            }
        }
        return query;
    }


}
