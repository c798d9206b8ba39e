package com.coloros.backup.sdk.v2.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Backup utility.
 */
public class Utils {

    private static final String TAG = "BackupUtils";

    private static final int MAX_NUM = 100;

    private static final String REMOTESERVICE_AIDLSERVICE = "com.coloros.backuprestore.remoteservice.AidlService";

    private static final String REMOTESERVICE = "com.coloros.backuprestore.remoteservice";

    /**
     * add Intent for aidl service
     *
     * @return aidl service intent
     */
    public static Intent buildAidlServiceIntent() {
        final Intent intent = new Intent();
        // Explicit component so the intent reaches only this remote service package.
        intent.setComponent(new ComponentName(REMOTESERVICE, REMOTESERVICE_AIDLSERVICE));
        return intent;
    }

    /**
     * check whether the package is the system package.
     *
     * @param context Context
     * @param pkg     package name
     * @return true if package is system package, otherwise false
     */
    public static boolean isSystemApp(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        boolean systemApp = false;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            // Flag test only; a missing package is reported as not a system app rather than
            // throwing.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemApp = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return systemApp;
    }
}
