// Stand-in for the store-launch SDK's callback that hands the store's answer over as a Response (request and first answer row).
package com.fenrenia.oaps.api.callback;

import android.database.Cursor;

import com.fenrenia.oaps.api.Utilies;

import java.util.Map;

public abstract class Callback implements ICallback {
    @Override
    public void onResponse(Map<String, Object> request, Cursor cursor) {
        onResponse(new Response(request, Utilies.getDefResponse(cursor)));
    }

    public abstract void onResponse(Response response);

    public static class Response {
        public final Map<String, Object> request;
        public final Map<String, Object> response;

        public Response(Map<String, Object> request, Map<String, Object> response) {
            this.request = request;
            this.response = response;
        }
    }
}
