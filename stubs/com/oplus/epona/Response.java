// Stand-in for the device OS's IPC framework response: success flag, message and result bundle.
package com.oplus.epona;

import android.os.Bundle;

public class Response {
    private final boolean mSuccessful;
    private final String mMessage;
    private final Bundle mBundle;

    private Response(boolean successful, String message, Bundle bundle) {
        mSuccessful = successful;
        mMessage = message;
        mBundle = bundle;
    }

    public static Response defaultErrorResponse(String message) {
        return new Response(false, message, new Bundle());
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public String getMessage() {
        return mMessage;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
