/*
 * Builds a parameter map for each booking-table operation and sends it through OapsRequestSender,
 * with BookCallback turning the reply into an IRespCallBack result. Each public method fills a
 * fresh HashMap with an action number, module "oaps" and a path. The "/book/sql" methods set kind
 * "mk", while the "/book/sql2" methods choose the kind from the key. A private request overload
 * then adds key and secret and, for byte-array operations, the bytes themselves. isSupport asks
 * Oaps.support which path is supported.
 */
package com.fenrenia.oaps.api.book;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.oaps.api.Oaps;
import com.fenrenia.oaps.api.book.callback.IRespCallBack;
import com.fenrenia.oaps.api.callback.ICallback;

import e1.RequestParams;

import java.util.HashMap;
import java.util.Map;

import x0.QueryParams;
import x0.OapsRequestSender;

import y0.VersionChecker;
import y0.ByteEncoder;

public class BookApi {

    /**
     * Compared with "12" and "13" to pick the request kind, and sent with secret as credentials on
     * every request and support probe.
     */
    private String key;
    private String secret;
    private Context context;

    /**
     * Results of isSupport: SUPPORT_TWO when "/book/sql2" is supported, SUPPORT_ONE when only
     * "/book/sql" is (checked for key "13" only), NOT_SUPPORT otherwise.
     */
    public static final int NOT_SUPPORT = 0;
    public static final int SUPPORT_ONE = 1;
    public static final int SUPPORT_TWO = 2;

    public BookApi(Context context, String key, String secret) {
        super();
        // Holds the application context rather than the one passed in, so the instance does not
        // keep a shorter-lived context alive; a null argument throws here.
        this.context = context.getApplicationContext();
        this.key = key;
        this.secret = secret;
    }

    /**
     * Key "12" sends with kind "gc" and key "13" with kind "mk". Any other key sends nothing, adds
     * no credentials, writes status "0" into the params and hands them straight to the callback,
     * if there is one. Example: key "7" with insertBookedGame(bkd, cb) calls cb.onResponse with
     * action 2, module "oaps", path "/book/sql2" and status "0".
     */
    private void distinguishRequest(Map<String, Object> params, byte[] bkd,
            IRespCallBack callBack) {
        if ("12".equals(key)) {
            RequestParams.create(params).setKind("gc");
            request(params, new BookCallback(context, callBack), bkd);
        } else if ("13".equals(key)) {
            RequestParams.create(params).setKind("mk");
            request(params, new BookCallback(context, callBack), bkd);
        } else {
            RequestParams.create(params).setStatus("0");
            if (callBack != null) {
                callBack.onResponse(params);
            }
        }
    }

    private boolean isVersionSupport(Context context, int thresholdVerCode) {
        if (VersionChecker.isSupported(context, thresholdVerCode)) {
            return true;
        }
        return false;
    }

    private void request(Map<String, Object> params, ICallback callback) {
        RequestParams.create(params).setKey(key).setSecret(secret);
        OapsRequestSender.send(context, params, callback);
    }

    /**
     * Legacy path with kind "mk"; BookCallback is built without an IRespCallBack, so returned rows
     * are closed but never reported.
     */
    public void deleteBookedGame(byte[] bkd) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(3)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context), bkd);
    }

    /**
     * Leaves kind unset so distinguishRequest can choose it from the key; the other byte-array
     * "/book/sql2" methods work the same way.
     */
    public void deleteBookedGame(byte[] bkd, IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(3)
                .setModule("oaps").setPath("/book/sql2");
        distinguishRequest(params, bkd, callBack);
    }

    /**
     * Repeats the key branching of distinguishRequest inline with the payload-free request
     * overload, as there is no byte array; an unknown key again returns status "0" without
     * sending.
     */
    public void deleteRegionGames(IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(12)
                .setModule("oaps").setPath("/book/sql2");
        if ("12".equals(key)) {
            RequestParams.create(params).setKind("gc");
            request(params, new BookCallback(context, callBack));
        } else if ("13".equals(key)) {
            RequestParams.create(params).setKind("mk");
            request(params, new BookCallback(context, callBack));
        } else {
            RequestParams.create(params).setStatus("0");
            if (callBack != null) {
                callBack.onResponse(params);
            }
        }

    }

    public void deleteReleasedGame(byte[] rked) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(7)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context), rked);
    }

    /**
     * Action 7 on "/book/sql2"; BookCallback passes this action's first result row, merged with
     * these params, to callBack.
     */
    public void deleteReleasedGame(byte[] rked, IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(7)
                .setModule("oaps").setPath("/book/sql2");
        distinguishRequest(params, rked, callBack);
    }

    public void insertBookedGame(byte[] bkd) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(2)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context), bkd);
    }

    public void insertReleasedGame(byte[] rked) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(6)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context), rked);
    }

    public void insertReleasedGame(byte[] rked, IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(6)
                .setModule("oaps").setPath("/book/sql2");
        distinguishRequest(params, rked, callBack);
    }

    /**
     * Builds a probe map with credentials, module, kind and path but no action. Key "12" checks
     * only "/book/sql2" with kind "gc". Key "13" checks "/book/sql2" and then, if that fails,
     * "/book/sql" with kind "mk" still in the map. Any other key returns NOT_SUPPORT without
     * calling Oaps.support.
     */
    public int isSupport() {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setKey(key).setSecret(secret);
        if ("12".equals(key)) {
            QueryParams.of(params).setModule("oaps")
                    .setKind("gc").setPath("/book/sql2");
            if (Oaps.support(context, params)) {
                return SUPPORT_TWO;
            }
        } else if ("13".equals(key)) {
            QueryParams.of(params).setModule("oaps")
                    .setKind("mk").setPath("/book/sql2");
            if (Oaps.support(context, params)) {
                return SUPPORT_TWO;
            }
            // Only the path is overwritten; module and kind stay from the first probe.
            QueryParams.of(params).setPath("/book/sql");
            if (Oaps.support(context, params)) {
                return SUPPORT_ONE;
            }
        }
        return NOT_SUPPORT;
    }

    /**
     * Chooses the kind inline: key "12" gives "gc" and every other key, including unknown ones,
     * gives "mk", so a request is always sent, unlike with distinguishRequest.
     */
    public void queryBookedGames(IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(10)
                .setModule("oaps").setKind("12".equals(key) ? "gc" : "mk")
                .setPath("/book/sql2");
        request(params, new BookCallback(context, callBack));
    }

    public void queryOldBookedGames(IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(1)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context, callBack));
    }

    public void queryReleasedGames(IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(8)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context, callBack));
    }

    /**
     * Sends nothing and returns false unless VersionChecker accepts threshold 5500; true only
     * means the request was handed off. BookCallback answers action 9 with these params, without
     * reading the cursor.
     */
    public boolean truncateBookedTable(IRespCallBack callBack) {
        if (isVersionSupport(context, 5500)) {
            Map<String, Object> params = new HashMap<String, Object>();
            RequestParams.create(params).setAction(9)
                    .setModule("oaps").setKind("mk")
                    .setPath("/book/sql");
            request(params, new BookCallback(context, callBack));
            return true;
        }
        return false;
    }

    /**
     * 已过期方法,不能再进行调用
     * 
     * @deprecated
     */
    @Deprecated
    public void updateBookedPrompt(byte[] bkd) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(5)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context), bkd);
    }

    public void updateBookedTime(byte[] bkd) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(4)
                .setModule("oaps").setKind("mk")
                .setPath("/book/sql");
        request(params, new BookCallback(context), bkd);
    }

    public void updateSwitchTime(byte[] bkd, IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(11)
                .setModule("oaps").setPath("/book/sql2");
        distinguishRequest(params, bkd, callBack);
    }

    /**
     * The bytes are sent twice: as an encoded string in params, set only when ByteEncoder returns
     * a non-empty result, and raw under "bkd" in the ContentValues given to sendWithValues.
     */
    private void request(Map<String, Object> params, ICallback callback, byte[] bkd) {
        RequestParams.create(params).setKey(key).setSecret(secret);
        String encoded = ByteEncoder.encode(bkd);
        if (!TextUtils.isEmpty(encoded)) {
            RequestParams.create(params).setData(encoded);
        }
        ContentValues values = new ContentValues();
        values.put("bkd", bkd);
        OapsRequestSender.sendWithValues(context, params, callback, values);
    }

    public void insertBookedGame(byte[] bkd, IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(2)
                .setModule("oaps").setPath("/book/sql2");
        distinguishRequest(params, bkd, callBack);
    }

    public void updateBookedTime(byte[] bkd, IRespCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        RequestParams.create(params).setAction(4)
                .setModule("oaps").setPath("/book/sql2");
        distinguishRequest(params, bkd, callBack);
    }
}
