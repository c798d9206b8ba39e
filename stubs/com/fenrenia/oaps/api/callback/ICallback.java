// Stand-in for the store-launch SDK's callback that gets a request and the store's answer as a cursor.
package com.fenrenia.oaps.api.callback;

import android.database.Cursor;

import java.util.Map;

public interface ICallback {
    void onResponse(Map<String, Object> request, Cursor cursor);
}
