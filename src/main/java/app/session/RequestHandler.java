package app.session;

import android.content.Context;

import androidx.annotation.NonNull;

import request.RequestInfo;

/**
 * Handler for processing {@link RequestInfo}
 */
public interface RequestHandler {
    /**
     * Processing {@link RequestInfo}
     *
     * @param context     the application context
     * @param requestInfo the request info instance
     */
    void handle(@NonNull Context context, @NonNull RequestInfo requestInfo);
}
