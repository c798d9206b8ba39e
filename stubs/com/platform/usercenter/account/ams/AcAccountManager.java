// Stand-in for the vendor account SDK's AcAccountManager: no account app is on this device, so it offers no account settings screen and no trace uploader; it keeps the logout callbacks callers register.
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AcAccountManager {
    /** Callbacks told when the account logs out. */
    public static final List<ILogoutCallback> logoutCallbacks = new CopyOnWriteArrayList<>();

    private AcAccountManager() {
    }

    /** The intent of the account app's settings screen; none here. */
    public static Intent getAccountSettingIntent(Context context) {
        return null;
    }

    /** The account app's trace uploader; none here. */
    public static TraceUploader getTraceUploader() {
        return null;
    }

    public interface TraceUploader {
        void upload(String categoryId, String eventId, String tag, Map<String, ?> params);
    }
}
