/*
 * Schedules a one-time notification that offers cloning, timed by three device setup broadcasts:
 * activate statistics, navigation gesture guide finished, and system UI panel enabled. Flags in
 * backup_restore_pref record whether the guide is shown, whether it finished, whether system UI is
 * ready and whether the notification was posted. Each flag holds 1, 0 or -1 when unset, which lets
 * the broadcasts arrive in any order. showNotification waits for its delay, then checks the posted
 * flag and the cancelled flag again on the UI thread. After posting it disables this receiver, so
 * later broadcasts no longer reach it.
 */
package com.oplus.melsaren;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;


import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ActivityStateChecker;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.backuprestore.compat.os.UserHandleCompat;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.foundation.utils.WifiCompatUtils;

public class SelneZoReceiver extends BroadcastReceiver {
    public static final String TAG = "SelneZoReceiver";
    /**
     * cancelNotification and the post use the same id, so cancelling removes the notification this
     * receiver posts.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Static and volatile because cancelNotification sets it and the delayed runnable reads it on
     * the UI thread. It lasts only as long as the process.
     */
    public static volatile boolean notificationCancelled = false;

    public static final String KEY_SHOW_NAVIGATION_GESTURES_GUIDE = "show_navigation_gestures_guide";
    public static final String KEY_GUIDE_FINISHED = "guide_finished";
    public static final String KEY_SYS_UI_READY = "sys_ui_ready";
    public static final String KEY_HAS_SHOW_NOTIFICATION = "has_show_notification";

    public static final int DELAY_ACTIVATE_MS = 20 * 1000;
    public static final int WHITELIST_TIMEOUT_MS = 60 * 1000;
    public static final int DELAY_NAV_FINISHED_MS = 15 * 1000;
    public static final int DELAY_SHORT_MS = 2 * 1000;
    public static final int DEFAULT_COUNT = 10;
    public static final int VISIBILITY_INVISIBLE = 4;
    public static final int VISIBILITY_GONE = 8;

    /**
     * Cancels any posted notification, then marks it cancelled only once the device is
     * provisioned. During setup the flag stays false, so a post scheduled later can still appear.
     */
    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
        boolean isInSelneZo = ActivityStateChecker.INSTANCE.isDeviceUnprovisioned(context);
        BackupLogger.debug(TAG, "cancelNotification inSelneZo= " + isInSelneZo);
        if (!isInSelneZo) {
            notificationCancelled = true;
        }
    }

    // Returns 1 for true, 0 for false and -1 when the key is unset or holds old data
    public final int getIntPref(Context context, String key) {
        // getInt throws ClassCastException when the key was stored as another type, and that case
        // then returns -1, the same as an unset key.
        int ret = -1;
        SharedPreferences pref = context.getSharedPreferences(
                "backup_restore_pref", Context.MODE_PRIVATE);
        try {
            return pref.getInt(key, -1);
        } catch (ClassCastException e) {
            Log.i(TAG, "getKeyIfTrueOrFalseOrNone, has old data, ignore");
        }
        return ret;
    }

    public final Boolean isUserCloneUsed(Context context) {
        // A nonzero secure setting means used. Any failure to read it leaves the result false.
        Boolean cloneState = false;
        try {
            cloneState = Settings.Secure.getInt(context.getContentResolver(), "clone_phone_used_state", 0) != 0;
        } catch (Exception e) {
            BackupLogger.debug(TAG, " getUserCloneUsed " + e.getMessage());
        }
        return cloneState;
    }

    public final int getGuideFinished(Context context) {
        return getIntPref(context, KEY_GUIDE_FINISHED);
    }

    public final int getShowNavigationGesturesGuide(Context context) {
        return getIntPref(context, KEY_SHOW_NAVIGATION_GESTURES_GUIDE);
    }

    public final int getHasShowNotification(Context context) {
        return getIntPref(context, KEY_HAS_SHOW_NOTIFICATION);
    }

    public final int getSysUiReady(Context context) {
        return getIntPref(context, KEY_SYS_UI_READY);
    }

    public final void setGuideFinished(Context context, boolean finished) {
        setBooleanPref(context, KEY_GUIDE_FINISHED, finished);
    }

    /**
     * Booleans are stored as int 1 or 0 so getIntPref can tell them apart from an absent key,
     * which reads as -1. apply writes to disk later, but later reads see the value at once.
     */
    public final void setBooleanPref(Context context, String key, boolean value) {
        Log.i(TAG, "setKeyTrueOrFalse, key:" + key + ", value:" + value);
        SharedPreferences pref = context.getSharedPreferences(
                "backup_restore_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value ? 1 : 0);
        edit.apply();
    }

    public final void setShowNavigationGesturesGuide(Context context, boolean show) {
        setBooleanPref(context, KEY_SHOW_NAVIGATION_GESTURES_GUIDE, show);
    }

    public final void setHasShowNotification(Context context, boolean show) {
        setBooleanPref(context, KEY_HAS_SHOW_NOTIFICATION, show);
    }

    public final void setSysUiReady(Context context, boolean sysUiReady) {
        setBooleanPref(context, KEY_SYS_UI_READY, sysUiReady);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive:" + action);
        // Nothing is handled when supportsMultiUser returns false.
        if (!UserHandleCompat.getInstance().supportsMultiUser()) {
            BackupLogger.debug(TAG, "onReceive not systemUser");
            return;
        }
        if (ConstantCompat.getInstance().isActivateStatisticsAction(action)) {
            // The guide flag comes from the secure setting and is saved for the other actions.
            // Without a guide, the post is scheduled now: after 2 s if system UI is already marked
            // ready, else after 20 s. With a guide, scheduling waits for the guide-finished
            // action.
            boolean show = Settings.Secure.getInt(context.getContentResolver(),
                    KEY_SHOW_NAVIGATION_GESTURES_GUIDE, 0) != 0;
            Log.i(TAG, "onReceive, ACTION_ACTIVATE_STATISTICS canShowGuidePage:" + show);
            setShowNavigationGesturesGuide(context, show);
            if (!show) {
                if (getSysUiReady(context) == 1) {
                    showNotification(context, DELAY_SHORT_MS);
                } else {
                    showNotification(context, DELAY_ACTIVATE_MS);
                }
            }
        } else if (ConstantCompat.getInstance().isNavGesturesGuideFinished(action)) {
            // The guide is marked finished either way, but a post is scheduled only when the saved
            // guide flag is 1: after 2 s if system UI is ready, else after 15 s. A flag of 0 or -1
            // schedules nothing here.
            int show = getShowNavigationGesturesGuide(context);
            Log.i(TAG, "onReceive, ACTION_NAV_GESTURES_GUIDE_FINISHED canShowGuidePage:"
                    + show);
            setGuideFinished(context, true);
            if (show == 1) {
                if (getSysUiReady(context) == 1) {
                    showNotification(context, DELAY_SHORT_MS);
                } else {
                    showNotification(context, DELAY_NAV_FINISHED_MS);
                }
            }
        } else if (ConstantCompat.getInstance().isSuiPanelEnableAction(action)) {
            // System UI is marked ready first. A flag of 0 schedules the post after 2 s. A flag of
            // -1 means the activate action has not come yet, and that action will now choose 2 s.
            // A flag of 1 schedules only if the guide already finished, and otherwise the
            // guide-finished action will choose 2 s.
            int show = getShowNavigationGesturesGuide(context);
            Log.i(TAG, "onReceive, PANEL_ENABLED_ACTION canShowGuidePage:" + show);
            setSysUiReady(context, true);
            if (show == 0) {
                showNotification(context, DELAY_SHORT_MS);
            } else if (show == -1) {
                Log.i(TAG, "onReceive, PANEL_ENABLED_ACTION, system is ready, can show notification.");
            } else if (show == 1) {
                if (getGuideFinished(context) == 1) {
                    showNotification(context, DELAY_SHORT_MS);
                }
            }
        }
    }

    /**
     * Returns at once when the clone already succeeded or the user-clone setting is set. Otherwise
     * it whitelists the package for 60 s and posts the runnable to the UI thread after the delay.
     */
    public final void showNotification(final Context context, long delay) {

        final boolean isSelneZoPloneCloneSuccess =
                com.oplus.melsaren.MelsaRenSelneZoHelper.isSelneZoMelsaRenSuccess(context);
        if (isSelneZoPloneCloneSuccess) {
            Log.i(TAG, "showNotification isSelneZoPloneCloneSuccess return.");
            return;
        }
        if (isUserCloneUsed(context)) {
            BackupLogger.debug(TAG, " user clone used return ");
            return;
        }
        Log.i(TAG, "showNotification, delay:" + delay);
        WhiteListManagerCompat.getInstance().addToWhiteList(context.getPackageName(),
                WHITELIST_TIMEOUT_MS);
        TaskExecutorManager.runOnUIThreadDelay(delay, new Runnable() {
            @Override
            public void run() {
                // Checked again at run time because several broadcasts can each schedule a post;
                // the first one to run sets the flag, and the rest skip.
                if (getHasShowNotification(context) == 1) {
                    Log.i(TAG, "run showNotification already show, skip.");
                    return;
                }
                if (notificationCancelled) {
                    Log.i(TAG, "run showNotification already cancel, skip.");
                    return;
                }
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = WifiCompatUtils.createNotificationBuilder(context);
                builder.setContentTitle(
                        context.getString(R.string.boot_reg_notification_title));
                builder.setContentText(context.getString(R.string.boot_reg_notification_text));
                builder.setSmallIcon(R.drawable.br_notification_icon);
                builder.setDefaults(Notification.DEFAULT_SOUND);
                builder.setTicker(context.getString(R.string.boot_reg_notification_title));
                builder.setAutoCancel(true);
                builder.setShowWhen(false);
                Intent intent = new Intent(ConstantCompat.getInstance().getMelsaRenStartAction());
                // The tap opens MelsaRenBootActivity, so it goes through the same launch routing,
                // with extras that mark a start from the notification.
                intent.setComponent(new ComponentName(context, MelsaRenBootActivity.class));
                intent.putExtra("isDirectlyExit", true);
                intent.putExtra("isStartByNotification", true);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, and FLAG_IMMUTABLE stops the app that sends it from changing the
                // intent.
                PendingIntent intentP = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(intentP);
                Notification notification = builder.build();
                notificationManager.notify(NOTIFICATION_ID, notification);
                Log.i(TAG, "run showNotification.");
                // The flag and the disabled component together make the post one-time: the flag
                // stops other pending runnables, and the disabled receiver gets no further
                // broadcasts. DONT_KILL_APP keeps the process running while the component state
                // changes.
                setHasShowNotification(context, true);
                WhiteListManagerCompat.getInstance().removeFromWhiteList(context.getPackageName());
                ComponentName componentName = new ComponentName(context, SelneZoReceiver.class);
                context.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                Log.i(TAG, "run disable SelneZoReceiver");
            }
        });
    }
}
