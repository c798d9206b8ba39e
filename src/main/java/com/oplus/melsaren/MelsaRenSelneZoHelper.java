/*
 * Shares the state and helpers for a clone flow that runs inside a setup wizard and hands control
 * back to it when done. The static startIntent, stored by setStartNewPhoneIntent, decides whether
 * the flow counts as started from outside, what getStartSource reports and which transition
 * onMelsaRenFinished applies. The static melsaRenResult, stored by setMelsaRenResult, must be set
 * before startSelneZo, which uses it to choose between reopening the in-app quick setup page and
 * moving on to a wizard page. Persistent flags, the connect type and the quick setup version live
 * in one shared-preferences file written with apply. Each start page method starts an activity and
 * finishes the caller, and falls back to removing the task or to another page when the start
 * throws.
 */
package com.oplus.melsaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.bootguide.newphone.activity.QuickSetupMainActivity;

public class MelsaRenSelneZoHelper {
    public static final String VERIFY_FROM = "verify_from";
    public static final String SCAN_RESULT = "scan_result";

    public static final String ACTION_LOCAL_BACKUP_RESTORE_MAIN_FINISH = "oplus.intent.action.LOCAL_BACKUP_RESTORE_MAIN_FINISH";
    public static final String ACTION_SETTINGS = "android.settings.SETTINGS";

    public static final String DIRECT_INTENT_CREATE_CAPTURE = "direct_intent_create_capture";
    public static final String DIRECT_INTENT_CREATE_QR_CODE = "direct_intent_create_qr_code";

    public static final String ACTION_PHONE_CLONE_TO_SELNEZO = "com.oplus.phone_clone_to_selnezo";
    public static final String ACTION_BACKUP_RESTORE_TO_SELNEZO = "com.oplus.selnezo.action.backuprestore_to_selnezo";
    public static final String ACTION_PROMPT_DEVICE_OVERHEATING = "com.oplus.melsaren.action_prompt_device_overheating";
    public static final String ACTION_THERMAL_LEVEL_CHANGE = "oplus.intent.action.THERMAL_LEVEL_CHANGE";

    // Intent parameters when starting bootGuide
    public static final String ACTIVITY_FROM = "activityfrom";

    // SharedPreferences name and keys for storing data
    public static final String PREF_NAME = "backup_restore_pref";
    public static final String BOOT_REG_QUICK_START_SUCCESS_KEY = "boot_reg_quick_start_success";
    public static final String BOOT_REG_PHONE_CLONE_SUCCESS_KEY = "boot_reg_phone_clone_success";
    public static final String BOOT_REG_CONNECT_TYPE_KEY = "boot_reg_connect_type";
    public static final String BOOT_REG_MERGE_DIALOG_AGREE_KEY = "boot_reg_merge_dialog_agree";
    public static final String NEW_PHONE_QUICK_SETUP_VERSION_KEY = "new_phone_quick_setup_version";

    public static final String ACTION_ICLOUD_MAIN = "com.oplus.intent.action.icloud.main";
    public static final String OPEN_PREPARE_RESTORE_FRAGMENT = "openPrepareRestoreFragment";
    public static final String ACTION_WIFI_SETTINGS = "android.settings.WIFI_SETTINGS";
    public static final String ACTION_LOCATION_SOURCE_SETTINGS = "android.settings.LOCATION_SOURCE_SETTINGS";

    public static final String EXTRA_IS_START_BY_FAQ = "isStartByFAQ";
    public static final String EXTRA_IS_START_BY_NOTIFICATION = "isStartByNotification";
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_IS_ENTER_FROM_LAUNCHER = "isEnterFromLauncher";
    public static final String EXTRA_IS_DIRECTLY_EXIT = "isDirectlyExit";

    public static final String PHONE_CLONE_TAG = "MelsaRen";

    // Result of the phone clone, checked when returning to SelneZo
    public static boolean melsaRenResult;

    public static final String CODE_FIRST_LAUNCH_RESET_KEY = "code_first_launch_rest";
    public static final String NEED_SHOW_CONNECT_QR_PAGE_KEY = "need_show_connect_qr_page";

    public static final String CONNECT_TYPE_KEY = "connect_type";
    public static final String PHONE_CLONE_CONNECT_TYPE_KEY = "phone_clone_connect_type";

    public static final String CONNECT = "connect";
    public static final String DISCONNECT = "disconnect";

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    public static final String RETRY_RESTORE_KEY = "retry_restore";

    // SelneZo connect type
    public static final int BOOT_REG_CONNECT_TYPE_OLD_PHONE = 0;
    /**
     * Stored under BOOT_REG_CONNECT_TYPE_KEY; getSelneZoConnectType falls back to MANUAL when
     * nothing has been saved.
     */
    public static final int BOOT_REG_CONNECT_TYPE_NEW_PHONE = 1;
    public static final int BOOT_REG_CONNECT_TYPE_MANUAL = 2;

    public static final String CONNECT_FRAGMENT_LAUNCH_FROM_PANEL_KEY = "connect_fragment_launch_from_panel";

    public static final int RESULT_ONE = 1;

    public static final int RESULT_TWO = 2;

    public static final String OLD_PHONE_TYPE_KEY = "old_phone_type";
    public static final String SUPPORT_5G_KEY = "support_5g";
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    public static final boolean ENABLED = true;
    public static final int DELAY_MS = 2000;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_ONE = 1;
    public static final float THRESHOLD_TEMPERATURE = 41;
    public static final String TAG = "MelsaRenContants";

    // Input path for iOS notes metadata file
    public static final String IOS_NOTES_META_INFO_PATH = "iOSNotes/meta_info.json";
    // JSON metadata key for notes count
    public static final String NOTE_COUNT_KEY = "noteCount";

    // JSON metadata key for protocol version
    public static final String PROTOCOL_VERSION_KEY = "protocalVersion";

    public static final String COMPLETE_COUNT_KEY = "completeCount";

    // Intent that started the new-phone flow; null when started locally
    public static Intent startIntent;

    /**
     * Only adjusts the closing animation; it starts and finishes nothing. It needs startIntent
     * with isDirectlyExit true and a package extra equal to the gallery package from
     * ConstantCompat. overridePendingTransition only takes effect when called right after the
     * caller's own finish or startActivity, so the order of calls around this method matters.
     */
    public static void onMelsaRenFinished(Activity activity, boolean success) {
        boolean isDirectlyExit;
        if (startIntent != null) {
            isDirectlyExit = startIntent.getBooleanExtra(EXTRA_IS_DIRECTLY_EXIT, false);
            BackupLogger.info(TAG, "doWhenFinishMelsaRen isDirectlyExit:" + isDirectlyExit);
            if (isDirectlyExit) {
                String stringExtra = startIntent.getStringExtra(EXTRA_PACKAGE);
                ConstantCompat constantCompat = ConstantCompat.getInstance();
                if (constantCompat.getGalleryPackage().equals(stringExtra)) {
                    activity.overridePendingTransition(com.oplus.backuprestore.R.anim.activity_close_slide_enter, com.oplus.backuprestore.R.anim.fragment_close_slide_exit);
                }
            }
        }
    }

    /**
     * Each call builds a new Intent aimed at the wizard's NEXT action inside the wizard package,
     * with extras marking the quick start as its source. startSelneZoQuickStartPage launches it.
     */
    public static Intent getBootGuideIntent() {
        BackupLogger.debug("MelsaRenContants", "getBootGuideIntent");
        Intent intent = new Intent();
        intent.setAction("com.coloros.selnezo.wizard.NEXT");
        intent.setPackage("com.coloros.selnezo");
        intent.putExtra("extraFrom", "melsaren_quickstart");
        intent.putExtra("resultCode", -1);
        return intent;
    }

    /**
     * Returns whatever int setSelneZoConnectType last stored, with no range check. It returns
     * BOOT_REG_CONNECT_TYPE_MANUAL (2) when nothing has been saved yet.
     */
    public static int getSelneZoConnectType(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getInt(BOOT_REG_CONNECT_TYPE_KEY, BOOT_REG_CONNECT_TYPE_MANUAL);
    }

    // The caller's package if given, otherwise a label for how the flow was started
    public static String getStartSource() {
        // Traces: package extra "com.a" returns "com.a". With no package extra and the
        // notification flag set, it returns "NOTIFICATION". With neither, and isDirectlyExit
        // false, it returns "BOOT_REG"; with isDirectlyExit true it returns
        // "OTHER_APP_BUT_UNKNOW". A null startIntent returns "LOCAL".
        Intent intent = startIntent;
        if (intent != null) {
            String stringExtra = intent.getStringExtra(EXTRA_PACKAGE);
            if (stringExtra == null) {
                // This flag is read first but checked only after the notification flag, so a
                // notification start wins even when isDirectlyExit is true.
                boolean isDirectlyExit = startIntent.getBooleanExtra(EXTRA_IS_DIRECTLY_EXIT, false);
                if (startIntent.getBooleanExtra(EXTRA_IS_START_BY_NOTIFICATION, false)) {
                    return "NOTIFICATION";
                }
                if (!isDirectlyExit) {
                    return "BOOT_REG";
                }
                stringExtra = "OTHER_APP_BUT_UNKNOW";
            }
            return stringExtra;
        }
        return "LOCAL";
    }

    /**
     * Returns -1 until setNewPhoneQuickSetupVersion has stored a value.
     */
    public static int getNewPhoneQuickSetupVersion(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getInt(NEW_PHONE_QUICK_SETUP_VERSION_KEY, -1);
    }

    /**
     * Returns the same object setStartNewPhoneIntent stored, or null when none was set.
     */
    public static Intent getStartNewPhoneIntent() {
        return startIntent;
    }

    /**
     * These three flags read false until their setters run. The setters only ever write true, and
     * nothing here clears them.
     */
    public static boolean isSelneZoMergeDialogAgree(Context context) {
        BackupLogger.debug("MelsaRenContants", "isSelneZoMergeDialogAgree");
        return context.getSharedPreferences(PREF_NAME, 0).getBoolean(BOOT_REG_MERGE_DIALOG_AGREE_KEY, false);
    }

    public static boolean isSelneZoMelsaRenSuccess(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getBoolean(BOOT_REG_PHONE_CLONE_SUCCESS_KEY, false);
    }

    public static boolean isSelneZoQuickStartSuccess(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0).getBoolean(BOOT_REG_QUICK_START_SUCCESS_KEY, false);
    }

    /**
     * True only after a non-null intent was passed to setStartNewPhoneIntent. The value lives in a
     * static field, so it lasts until the process ends or the field is reset.
     */
    public static boolean isMelsaRenStartedBySelneZo() {
        return startIntent != null;
    }

    public static void setSelneZoConnectType(Context context, int type) {
        BackupLogger.debug("MelsaRenContants", "setSelneZoConnectType " + type);
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // read right after this in the same process therefore sees the new type.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(BOOT_REG_CONNECT_TYPE_KEY, type);
        editor.apply();
    }

    public static void setSelneZoMergeDialogAgree(Context context) {
        BackupLogger.debug("MelsaRenContants", "setSelneZoMergeDialogAgreeValue");
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(BOOT_REG_MERGE_DIALOG_AGREE_KEY, true);
        editor.apply();
    }

    public static void setSelneZoMelsaRenSuccess(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(BOOT_REG_PHONE_CLONE_SUCCESS_KEY, true);
        editor.apply();
    }

    public static void setSelneZoQuickStartSuccess(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(BOOT_REG_QUICK_START_SUCCESS_KEY, true);
        editor.apply();
    }

    public static void setNewPhoneQuickSetupVersion(Context context, int version) {
        BackupLogger.debug("MelsaRenContants", "setNewPhoneQuickSetupVersion " + version);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(NEW_PHONE_QUICK_SETUP_VERSION_KEY, version);
        editor.apply();
    }

    /**
     * Static and shared by every caller in the process. startSelneZo reads it, so it must be set
     * before that call; until then it holds false.
     */
    public static void setMelsaRenResult(boolean result) {
        melsaRenResult = result;
    }

    public static void setStartNewPhoneIntent(Intent startNewPhoneIntent) {
        startIntent = startNewPhoneIntent;
    }

    /**
     * Only when both success and melsaRenResult are true is the success flag persisted. A false
     * melsaRenResult sends the user back to the in-app quick setup page. Otherwise the first
     * supported wizard entry is chosen, in this order: quick start, navigation, welcome page below
     * API 30, personal page.
     */
    public static void startSelneZo(Activity activity, boolean success) {
        BackupLogger.debug("MelsaRenContants", "startSelneZo sMelsaRenResult: " + melsaRenResult);
        // Both must hold to persist success. For example, success true with melsaRenResult false
        // stores nothing and, given an activity, goes to the quick setup page.
        if (success && melsaRenResult) {
            setSelneZoMelsaRenSuccess(activity);
        }
        // If activity is null and melsaRenResult is false, control falls through to the else-if
        // chain, which dereferences activity in every branch.
        if (!melsaRenResult && activity != null) {
            BackupLogger.debug("MelsaRenContants", "startSelneZo finishAndRemoveTask");
            // The task holding this activity is removed first, and the quick setup activity is
            // then started from the same activity object.
            activity.finishAndRemoveTask();
            Intent intent = new Intent(activity, QuickSetupMainActivity.class);
            intent.putExtra("last_page_id", "recommend");
            intent.putExtra("page_id", "quicksetup");
            // next_action and next_package use the same action and package that getBootGuideIntent
            // targets, so the quick setup page can move on to the wizard.
            intent.putExtra("next_action", "com.coloros.selnezo.wizard.NEXT");
            intent.putExtra("next_package", "com.coloros.selnezo");
            intent.putExtra("progress_total", 7);
            try {
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                BackupLogger.warn(TAG, "startActivity intent :" + intent);
                return;
            }
        } else if (OSVersionCompat.getInstance().isOsVersion13()) {
            startSelneZoQuickStartPage(activity);
        } else if (OSVersionCompat.getInstance().isOplusOs()) {
            startSelneZoNavigationPage(activity);
        } else if (Build.VERSION.SDK_INT < 30) {
            startSelneZoWelcomePage(activity, success);
        } else {
            startSelneZoPersonalPage(activity, success);
        }
    }

    /**
     * Uses an implicit action intent with no package set, so the system resolves the target. If
     * nothing handles it, startActivity throws and the catch removes the whole task instead of
     * just finishing.
     */
    public static void startSelneZoNavigationPage(Activity activity) {
        BackupLogger.debug("MelsaRenContants", "startSelneZoNavigationPage");
        try {
            Intent intent = new Intent();
            intent.setFlags(268435456);
            intent.setAction(ACTION_PHONE_CLONE_TO_SELNEZO);
            activity.startActivity(intent);
            // finish is only reached when startActivity did not throw, so the caller stays alive
            // until the wizard page has launched.
            activity.finish();
        } catch (Exception e) {
            BackupLogger.debug("MelsaRenContants", "start selneZo navigation page failed, return migrate page. " + e.getMessage());
            activity.finishAndRemoveTask();
        }
    }

    /**
     * On any exception this chains to startSelneZoWelcomePage with the same success value. That
     * page ends with finishAndRemoveTask if it also fails.
     */
    public static void startSelneZoPersonalPage(Activity activity, boolean success) {
        BackupLogger.debug("MelsaRenContants", "startSelneZoPersonalPage");
        try {
            Intent intent = new Intent();
            intent.setFlags(268435456);
            intent.setAction(ACTION_BACKUP_RESTORE_TO_SELNEZO);
            activity.startActivity(intent);
            activity.overridePendingTransition(com.oplus.backuprestore.R.anim.activity_open_slide_enter_reg, com.oplus.backuprestore.R.anim.activity_open_slide_exit_reg);
            activity.finish();
        } catch (Exception e) {
            BackupLogger.debug("MelsaRenContants", "start selneZo personal page failed, start welcome page. " + e.getMessage());
            startSelneZoWelcomePage(activity, success);
        }
    }

    /**
     * Takes no success argument, because the boot guide intent carries fixed extras. On failure
     * the caller's task is removed.
     */
    public static void startSelneZoQuickStartPage(Activity activity) {
        BackupLogger.debug("MelsaRenContants", "startSelneZoQuickStartPage: startActivityToBootGuide");
        try {
            activity.startActivity(getBootGuideIntent());
            activity.overridePendingTransition(com.oplus.backuprestore.R.anim.activity_open_slide_enter_reg, com.oplus.backuprestore.R.anim.activity_open_slide_exit_reg);
            activity.finish();
        } catch (Exception e) {
            BackupLogger.debug("MelsaRenContants", "start selneZo welcome page failed, return migrate page. " + e.getMessage());
            activity.finishAndRemoveTask();
        }
    }

    /**
     * The action string comes from ConstantCompat.getCompletePageActivity. The activityfrom extra
     * is 1 for a failed run and 0 for a successful one; for example, success false sends 1.
     */
    public static void startSelneZoWelcomePage(Activity activity, boolean success) {
        BackupLogger.debug("MelsaRenContants", "startSelneZoWelcomePage");
        try {
            Intent intent = new Intent();
            intent.setFlags(268435456);
            intent.setAction(ConstantCompat.getInstance().getCompletePageActivity());
            intent.putExtra(ACTIVITY_FROM, !success ? 1 : 0);
            activity.startActivity(intent);
            activity.overridePendingTransition(com.oplus.backuprestore.R.anim.activity_open_slide_enter_reg, com.oplus.backuprestore.R.anim.activity_open_slide_exit_reg);
            activity.finish();
        } catch (Exception e) {
            BackupLogger.debug("MelsaRenContants", "start selneZo welcome page failed, return migrate page. " + e.getMessage());
            activity.finishAndRemoveTask();
        }
    }

    /**
     * Plain int state constants rather than an enum, running from 0 to 4 in the order idle,
     * connecting, transferring, completed, failed.
     */
    public static final class MelsaRenState {
        public static final int STATE_COMPLETED = 3;
        public static final int STATE_CONNECTING = 1;
        public static final int STATE_FAILED = 4;
        public static final int STATE_IDLE = 0;
        public static final int STATE_TRANSFERRING = 2;
    }
}
