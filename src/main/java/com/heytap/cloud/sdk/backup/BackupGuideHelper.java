/*
 * Opens cloud backup, recovery or general guide screens through an intent aimed at a fixed
 * package, and reads full-backup settings through CloudConfigReader. The public jump methods
 * choose an action and a jump type, then pass them to jumpByAction. jumpByAction first requires
 * the full_backup support flag to equal 1, and only then builds the intent with the entry source
 * and type extras. When a return is wanted and the context is an Activity, the screen starts for a
 * result with request code 11; otherwise it starts without one. Each query method throws
 * NullPointerException on a null context.
 */
package com.heytap.cloud.sdk.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.cloud.sdk.util.CloudConfigReader;
import com.heytap.cloud.sdk.util.SdkLogger;

public class BackupGuideHelper {
    private static final String TAG = "BackupGuideHelper";

    private static final int TYPE_JUMP_BACKUP = 1;
    private static final int TYPE_JUMP_RECOVERY = 2;
    private static final int TYPE_JUMP_GUIDE = 3;

    /**
     * Sent unchanged in every jump intent under the extra_function key.
     */
    private static final int EXTRA_FUNCTION = 9;

    private static String getCloudPackageName(Context context) {
        if (context == null) {
            SdkLogger.logError(TAG, "getCloudPackageName. context == null");
            return null;
        }
        String mCloudPackageName = "com.heytap.cloud";

        // Gives three outcomes: null for a null context, the package name when it is installed,
        // and an empty string when it is not. jumpByAction passes the result straight to
        // setPackage.
        return isPackageInstalled(context, mCloudPackageName) ? mCloudPackageName : "";
    }

    public static void jumpToCloudBackup(@NonNull Context context,
                                         @NonNull String entryFrom, boolean isBackup) {
        jumpToCloudBackupWithReturn(context, entryFrom, isBackup, false);
    }

    public static void jumpToCloudBackupNeedReturn(@NonNull Context context,
                                                   @NonNull String entryFrom, boolean isBackup) {
        jumpToCloudBackupWithReturn(context, entryFrom, isBackup, true);
    }

    private static void jumpToCloudBackupWithReturn(@NonNull Context context,
                                                    @NonNull String entryFrom, boolean isBackup, boolean needReturn) {
        int type;
        String action;

        // isBackup true gives type 1 with the backup guide action. false gives type 2 with the
        // recovery guide action.
        if (isBackup) {
            type = TYPE_JUMP_BACKUP;
            action = "com.heytap.cloud.action.BACKUP_OPEN_GUIDE";
        } else {
            type = TYPE_JUMP_RECOVERY;
            action = "com.heytap.cloud.action.RECOVERY_OPEN_GUIDE";
        }

        jumpByAction(context, entryFrom, action, type, needReturn);
    }

    public static void jumpToCloudOpenGuide(@NonNull Context context, @NonNull String entryFrom) {
        String action = "com.heytap.cloud.action.CLOUD_OPEN_GUIDE";
        // The guide jump never asks for a result, so it always carries the new-task and clear-task
        // flags.
        jumpByAction(context, entryFrom, action, TYPE_JUMP_GUIDE, false);
    }

    private static void jumpByAction(@NonNull Context context, @NonNull String entryFrom,
                                     @NonNull String action, int type, boolean needReturn) {
        // The support check runs before the argument checks, so a null context throws
        // NullPointerException here before anything is logged.
        if (!isCloudServiceSupportFullBackup(context)) {
            SdkLogger.logError(TAG, "not support !");
            return;
        }

        if (TextUtils.isEmpty(entryFrom)) {
            SdkLogger.logError(TAG, "entryFrom is null!");
            return;
        }

        if (action == null) {
            SdkLogger.logError(TAG, "action is null!");
            return;
        }

        SdkLogger.logInfo(TAG, "checkLicense start license page");

        Intent intent = new Intent(action);
        intent.setPackage(getCloudPackageName(context));
        intent.putExtra("enter_from", entryFrom);
        intent.putExtra("extra_function", EXTRA_FUNCTION);
        intent.putExtra("extra_jump_type", type);
        // The new-task flag lets a non-Activity context launch the screen. Clear-task removes any
        // existing task of the target before it starts.
        if (!needReturn) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // A result is requested only when both conditions hold. With needReturn true and a
        // non-Activity context, the plain startActivity branch runs without the flags added above.
        if (context instanceof Activity && needReturn) {
            ((Activity) context).startActivityForResult(intent, 11);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * check cloud support this feature
     */
    public static boolean isCloudServiceSupportFullBackup(Context context) {
        if (context == null) {
            throw new NullPointerException("context can not be null!");
        }
        // Supported only when the stored value is exactly 1. Any other value means not supported.
        int moduleState = CloudConfigReader.queryInt(context, "full_backup", "key_module_support");
        return moduleState == 1;
    }

    /**
     * 查询cloud同步开关状态
     */
    public static int queryFullBackupStatus(Context context) {
        if (context == null) {
            throw new NullPointerException("context can not be null!");
        }
        // Returns the stored value as is, with no mapping.
        return CloudConfigReader.queryInt(context, "full_backup", "key_full_backup_state");
    }

    /**
     * 判断cloud同步开关是否关闭时，自动打开cloud同步开关
     */
    public static boolean queryFullBackupAuto(Context context) {
        if (context == null) {
            throw new NullPointerException("context can not be null!");
        }
        // Unlike the other two boolean queries, this one is true when the value equals 0.
        return CloudConfigReader.queryInt(context, "full_backup", "key_full_backup_auto") == 0;
    }

    /**
     * 查询cloud同步开关是否打开
     */
    public static boolean queryCloudServiceIsOpen(Context context) {
        if (context == null) {
            throw new NullPointerException("context can not be null!");
        }
        // true only when the stored value is exactly 1.
        return CloudConfigReader.queryInt(context, "full_backup", "key_full_backup_cloud_open") == 1;
    }

    private static boolean isPackageInstalled(@NonNull Context context, String packageName) {
        // Starts as installed and turns false only when getPackageInfo throws
        // NameNotFoundException. Other exceptions propagate to the caller.
        boolean found = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.logError(TAG, "isPackageInstalled failed. error = " + e.getMessage());
            found = false;
        }
        return found;
    }
}
