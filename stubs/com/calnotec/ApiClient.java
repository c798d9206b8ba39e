// Stand-in for the vendor account SDK's API client: it holds no session, as nobody is signed in.
package com.calnotec;

import android.content.Context;

public class ApiClient {
    private static ApiClient sInstance;

    public static synchronized ApiClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApiClient();
        }
        return sInstance;
    }

    /** Drops the client's session; this stand-in keeps none. */
    public void reset() {
    }
}
