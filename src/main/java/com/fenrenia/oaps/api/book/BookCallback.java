/*
 * Adapts OapsRequestSender replies to IRespCallBack. onResponse reads the action number back from
 * the request params. For every action except 9 it converts the cursor to a list of row maps,
 * closes it, and reports only the first row merged with the request params. Action 9 ignores the
 * cursor and returns the params unchanged.
 */
package com.fenrenia.oaps.api.book;

import android.content.Context;
import android.database.Cursor;

import com.fenrenia.oaps.api.book.callback.IRespCallBack;
import com.fenrenia.oaps.api.callback.ICallback;

import e1.RequestParams;

import java.util.List;
import java.util.Map;

import x0.OapsRequestSender;

import z0.ErrorLogger;

public class BookCallback implements ICallback{

    private Context mContext;
    private IRespCallBack mCallback;
    
    public BookCallback(Context context) {
        this(context, null);
    }
    public BookCallback(Context context, IRespCallBack callback) {
        super();
        this.mContext = context;
        mCallback = callback;
    }
    /**
     * Params are merged over the row, so a key present in both keeps the request's value. Nothing
     * is reported when the list is null or empty, or when no callback was given.
     */
    private void callbackResponse(Map<String, Object> params, Cursor cursor){
        List<Map<String, Object>> list = getResponse(cursor);
        if (list != null && list.size() > 0 && mCallback != null) {
            Map<String, Object> first = list.get(0);
            first.putAll(params);
            mCallback.onResponse(first);
        }
    }
    
    /**
     * The list is built before the cursor is closed; close failures are logged and swallowed.
     */
    private List<Map<String, Object>> getResponse(Cursor cursor) {
        List<Map<String, Object>> list = OapsRequestSender.toList(cursor);
        if (cursor != null) {
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable t) {
                ErrorLogger.log(t);
            }
        }
        return list;
    }
    
    @Override
    public void onResponse(Map<String, Object> params, Cursor cursor) {
        switch (RequestParams.create(params).getAction()) {
            //1.自定义回调
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
                callbackResponse(params, cursor);
                break;
            //2.无返回值
            case 9:
                if (mCallback != null) {
                    mCallback.onResponse(params);
                }
                break;
            default:
                callbackResponse(params, cursor);
        }
        
    }
}
