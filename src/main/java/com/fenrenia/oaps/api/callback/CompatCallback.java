/*
 * Stands between the provider response and the caller's callback. When a cursor reports code -9,
 * or AppVersionChecker rejects the request, the request is relaunched through CompatLauncher and a
 * one-row result is delivered instead: code 1 on success, -8 on failure. Otherwise the cursor goes
 * through unchanged, with the request map wrapped by Utilies.wrapperRequest.
 */
package com.fenrenia.oaps.api.callback;

import android.content.Context;
import android.database.Cursor;

import params.ParamsBase;
import params.ResponseMapEditor;

import com.fenrenia.oaps.api.Utilies;

import java.util.HashMap;
import java.util.Map;

import util.AppVersionChecker;
import util.CompatLauncher;

/**
 * 回调的最外层
 */
public class CompatCallback implements ICallback {

    Context mContext;
    ICallback mCallback;

    public CompatCallback(Context context, ICallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onResponse(Map<String, Object> in, Cursor cursor) {
        // Wrapping happens before the null check, so every callback sees credentials and version
        // keys; a null cursor ends here with no callback at all.
        Map<String, Object> nin = Utilies.wrapperRequest(mContext, in);
        if (cursor == null) {
            return;
        }
        // Reading the code walks the cursor through getResponse without closing it, so a cursor
        // passed on to mCallback arrives moved past its last row; only this -9 branch closes it.
        if (-9 == ResponseMapEditor.wrap(Utilies.getDefResponse(Utilies.getResponse(cursor))).getCode()) {
            safeClose(cursor);
            compatible(nin);
        } else {
            // The version check sees the caller's original map, not the wrapped one.
            boolean version = AppVersionChecker.isVersionSupported(mContext, in);
            //如果版本支持
            if (version) {
                //然后走返回流程
                if (mCallback != null) {
                    mCallback.onResponse(nin, cursor);
                }
            } else {
                compatible(nin);
            }
        }
    }

    public void compatible(Map<String, Object> nin) {
        try {
            boolean compatLauncher = false;
            // /deskdown, /boot and /predown go to launchBootRequest; other paths go to
            // launchRequest, with /dtd rewritten to /dt and /searchd to /search in nin, so the
            // callback sees the rewritten path.
            if ("/deskdown".equals(ParamsBase.wrap(nin).getPath()) || "/boot".equals(ParamsBase.wrap(nin).getPath()) || "/predown".equals(ParamsBase.wrap(nin).getPath())) {
                //boot类请求统一
                compatLauncher = CompatLauncher.launchBootRequest(mContext, nin);
            } else {
                //普通相应请求
                if ("/dtd".equals(ParamsBase.wrap(nin).getPath())) {
                    ParamsBase.wrap(nin).setPath("/dt");
                } else if ("/searchd".equals(ParamsBase.wrap(nin).getPath())) {
                    ParamsBase.wrap(nin).setPath("/search");
                }
                compatLauncher = CompatLauncher.launchRequest(mContext, nin);
            }
            //兼容模式，直接走兼容请求
            if (mCallback != null) {
                Map<String, Object> aMap = new HashMap<String, Object>();
                if (compatLauncher) {
                    ResponseMapEditor.wrap(aMap).setCode(1).setMessage("call success");
                } else {
                    ResponseMapEditor.wrap(aMap).setCode(-8).setMessage("fail: fail to launch by compatibility way");
                }
                mCallback.onResponse(nin, Utilies.createCursor(aMap));
            }
        } catch (Exception e) {
            // A launch exception becomes a -8 result carrying its message, or is only printed when
            // there is no callback.
            if (mCallback != null) {
                Map<String, Object> aMap = new HashMap<String, Object>();
                ResponseMapEditor.wrap(aMap).setCode(-8).setMessage("error: " + e.getMessage());
                mCallback.onResponse(nin, Utilies.createCursor(aMap));
            } else {
                e.printStackTrace();
            }
        }
    }


    public void safeClose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                // Errors while closing are swallowed.
                cursor.close();
            } catch (Throwable e) {
            }
        }
    }
}
