/*
 * Decides when to post a one-time notification that opens the phone-clone flow, driven by three
 * broadcasts: statistics activation, the end of the navigation-gesture guide, and the system UI
 * panel being enabled. Each broadcast records its fact as an int flag in the backup_restore_pref
 * preferences, then reads the flags the others wrote to pick a delay or hold off.
 * showBootNotification posts a delayed Runnable and schedules a backup job. The first Runnable
 * that finds the notification not yet shown posts it, marks it shown, cancels the job and disables
 * this receiver.
 */
package com.coloros.melsaren;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.coloros.backup.sdk.v2.common.utils.ReflectUtils;
import com.coloros.backuprestore.R;
import com.coloros.foundation.util.BroadcastUtils;
import com.heytap.common.job.NotificationScheduler;
import com.heytap.compat.app.ActivityManagerNative;
import com.heytap.compat.os.UserHandleNative;

import java.util.List;

public class SelneZoReceiver extends BroadcastReceiver {

    /**
     * Bound to the Looper of the thread that constructs the receiver; the delayed notification
     * Runnables run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("SelneZoReceiver", "onReceive:" + action);
        // If the secure setting is 0, the guide will not show, so only system UI readiness picks
        // the delay. If it is 1, nothing is posted here and the GUIDE_FINISHED branch takes over.
        if ("oppo.intent.action.ACTIVATE_STATISTICS".equals(action)) {
            clearRecentTasks(context);
            // A missing setting reads as 0, which counts as the guide not showing and leads
            // straight to the notification path.
            boolean canShowGuidePage = Settings.Secure.getInt(context.getContentResolver(), "show_navigation_gestures_guide", 0) != 0;
            Log.i("SelneZoReceiver", "onReceive, ACTION_ACTIVATE_STATISTICS canShowGuidePage:" + canShowGuidePage);
            // Stored before branching so later GUIDE_FINISHED and SUI_PANEL_ENABLE broadcasts can
            // tell whether activation has happened (flag present) and what it decided.
            saveGuideShown(context, canShowGuidePage);
            if (!canShowGuidePage) {
                // 如果系统还没准备好就延时久些
                if (getSysUiReady(context) == 1) {
                    showBootNotification(context, 2000L);
                } else {
                    showBootNotification(context, 20000L);
                }
            }
        } else if ("oppo.intent.action.NAV_GESTURES_GUIDE_FINISHED".equals(action)) {
            // This is the value the activation branch stored. A value of -1 means activation has
            // not been received yet, and then no notification is scheduled from here.
            int canShowGuidePage = getGuideShown(context);
            Log.i("SelneZoReceiver", "onReceive, ACTION_NAV_GESTURES_GUIDE_FINISHED canShowGuidePage:" + canShowGuidePage);
            saveGuideFinished(context, true);
            if (canShowGuidePage == 1) {
                // 如果系统还没准备好就延时久些
                if (getSysUiReady(context) == 1) {
                    showBootNotification(context, 2000L);
                } else {
                    showBootNotification(context, 15000L);
                }
            }
        } else if ("oppo.intent.action.SUI_PANEL_ENABLE".equals(action)) {
            int canShowGuidePage = getGuideShown(context);
            Log.i("SelneZoReceiver", "onReceive, PANEL_ENABLED_ACTION canShowGuidePage:" + canShowGuidePage);
            // Written first, so a later GUIDE_FINISHED sees sys_ui_ready == 1 and uses the short
            // 2000 ms delay.
            saveSysUiReady(context, true);
            // Example: activation stored 1 and the guide is not finished (-1), so nothing is
            // posted here. When GUIDE_FINISHED then arrives with sys_ui_ready 1, it posts after
            // 2000 ms. With 0 stored, the guide is skipped, so readiness was the only thing
            // missing and the post is scheduled now.
            if (canShowGuidePage == 0) {
                showBootNotification(context, 2000L);
            } else if (canShowGuidePage == -1) {
                Log.i("SelneZoReceiver", "onReceive, PANEL_ENABLED_ACTION, system is ready, can show notification.");
            } else if (canShowGuidePage == 1) {
                if (getGuideFinished(context) == 1) {
                    showBootNotification(context, 2000L);
                }
            }
        }
    }

    /**
     * Stores the boolean as int 1 or 0 so readers can tell false apart from never written (-1).
     */
    private void saveBooleanFlag(Context context, String key, boolean bool) {
        Log.i("SelneZoReceiver", "setKeyTrueOrFalse, key:" + key + ", value:" + bool);
        SharedPreferences s = context.getSharedPreferences("backup_restore_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putInt(key, bool ? 1 : 0);
        // commit() writes synchronously, so the flag is on disk before this returns, even if the
        // process ends before a delayed post runs.
        editor.commit();
    }

    /**
     *@return 0->false, 1->true, -1->none;
     */
    private int getIntFlag(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences("backup_restore_pref", Context.MODE_PRIVATE);
        int intBool = -1;
        // A value stored under the key with a non-int type throws ClassCastException and is
        // treated as absent (-1).
        try {
            intBool = share.getInt(key, -1);
        } catch (ClassCastException e) {
            Log.i("SelneZoReceiver", "getKeyIfTrueOrFalseOrNone, has old data, ignore");
        }
        return intBool;
    }

    private void saveGuideShown(Context context, boolean bool) {
        saveBooleanFlag(context, "show_navigation_gestures_guide", bool);
    }

    /**
     *@return 0->false, 1->true, -1->none;
     */
    private int getGuideShown(Context context) {
        return getIntFlag(context, "show_navigation_gestures_guide");
    }

    private void saveSysUiReady(Context context, boolean bool) {
        saveBooleanFlag(context, "sys_ui_ready", bool);
    }

    /**
     *@return 0->false, 1->true, -1->none;
     */
    private int getSysUiReady(Context context) {
        return getIntFlag(context, "sys_ui_ready");
    }

    private void saveGuideFinished(Context context, boolean bool) {
        saveBooleanFlag(context, "guide_finished", bool);
    }

    /**
     *@return 0->false, 1->true, -1->none;
     */
    private int getGuideFinished(Context context) {
        return getIntFlag(context, "guide_finished");
    }

    private void saveNotificationShown(Context context, boolean bool) {
        saveBooleanFlag(context, "has_show_notification", bool);
    }

    /**
     *@return 0->false, 1->true, -1->none;
     */
    private int getNotificationShown(Context context) {
        return getIntFlag(context, "has_show_notification");
    }

    /**
     * Several broadcasts can each call this and leave more than one Runnable pending; the
     * has_show_notification check inside the Runnable keeps the notification to a single post.
     */
    private void showBootNotification(final Context context, long delay) {
        // Once a completed clone is reported, neither the job nor the Runnable is scheduled.
        if (CloneStatusChecker.isSelneZoMelsaRenSuccess(context)) {
            Log.i("SelneZoReceiver", "showNotification isSelneZoPloneCloneSuccess return.");
            return;
        }

        Log.i("SelneZoReceiver", "showNotification, delay:" + delay);
        // The job is scheduled before the in-process post and is cancelled only after the
        // notification has been posted.
        scheduleNotificationJob(context);
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        // Checked when the Runnable runs rather than when it is posted, because
                        // several Runnables can be pending at once.
                        if (getNotificationShown(context) == 1) {
                            Log.i("SelneZoReceiver", "run showNotification already show, skip.");
                            return;
                        }
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification.Builder builder = BroadcastUtils.createNotificationBuilder(context);
                        builder.setContentTitle(context.getString(R.string.boot_reg_notification_title));
                        builder.setContentText(context.getString(R.string.boot_reg_notification_text));
                        builder.setSmallIcon(R.drawable.ic_launcher_backuprestore);
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                        builder.setTicker(context.getString(R.string.boot_reg_notification_title));
                        builder.setAutoCancel(true);
                        builder.setShowWhen(false);
                        // Tapping opens MelsaRenBootActivity, which copies these two extras on to
                        // MelsaRenMainActivity.
                        Intent i = new Intent("com.coloros.intent.action.phone_clone.start_new_phone");
                        i.setComponent(new ComponentName(context, MelsaRenBootActivity.class));
                        i.putExtra("isDirectlyExit", true);
                        i.putExtra("isStartByNotification", true);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent
                        // and replaces its extras with these.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        nm.notify(1, builder.build());
                        Log.i("SelneZoReceiver", "run showNotification.");
                        // Set only after notify returns, so if an earlier step throws, the flag
                        // stays unset and a later pending Runnable can still try.
                        saveNotificationShown(context, true);
                        cancelNotificationJob(context);
                        ComponentName componentName = new ComponentName(context, SelneZoReceiver.class);
                        PackageManager pm = context.getPackageManager();
                        // Disabling the component stops further broadcast delivery to this
                        // receiver; DONT_KILL_APP keeps the running process alive.
                        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        Log.i("SelneZoReceiver", "run disable SelneZoReceiver");
                    }
                },
                delay);
    }

    /**
     * Fetches up to 10 recent tasks, using the public API from API 28 and a reflective
     * getRecentTasksForUser call for the current user below it. It then removes each task whose
     * base intent belongs to this package. A fetch failure is logged and treated like an empty
     * list.
     */
    private static void clearRecentTasks(Context context) {
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE));
        List<RecentTaskInfo> taskLists = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                taskLists = activityManager
                        .getRecentTasks(10, 15);
            } else {
                Class[] parameterTypes = {int.class, int.class, int.class};
                Object[] parameterValues = {10, 15, UserHandleNative.USER_CURRENT};
                taskLists = (List<RecentTaskInfo>) ReflectUtils.invoke(activityManager, ActivityManager.class, "getRecentTasksForUser", parameterTypes, parameterValues);
            }
        } catch (Exception e) {
            Log.e("SelneZoReceiver", "Failed to get recent tasks", e);
        }

        if (taskLists != null && taskLists.size() > 0) {
            String packageName = context.getPackageName();
            for (RecentTaskInfo task : taskLists) {
                // Reset on each iteration so only a task matched in this pass is removed; a failed
                // removal is logged and the loop continues.
                int taskID = -1;
                if (task.baseIntent.getComponent().getPackageName().equals(packageName)) {
                    taskID = task.persistentId;
                    Log.i("SelneZoReceiver", "recent task: " + task + ", taskID:" + taskID);
                }

                if (taskID != -1) {
                    try {
                        ActivityManagerNative.removeTask(taskID);
                    } catch (Exception e) {
                        Log.e("SelneZoReceiver", "removeSelfTask e = " + e.getMessage());
                    }
                }
            }
        } else {
            Log.i("SelneZoReceiver", "no recent tasks");
        }
    }

    private void scheduleNotificationJob(Context context) {
        // Catching NoSuchMethodError means a runtime NotificationScheduler without this method
        // only logs, and the in-process delayed post still goes ahead.
        try {
            NotificationScheduler scheduler = new NotificationScheduler(context);
            // Keyed by package name, with a 60 * 1000 = 60000 ms argument.
            scheduler.schedule(context.getPackageName(), 60 * 1000);
        } catch (NoSuchMethodError e) {
            Log.e("SelneZoReceiver", "NoSuchMethodError");
        }
    }

    /**
     * Uses the same package-name key as scheduleNotificationJob; it is called only after the
     * notification has been posted.
     */
    private void cancelNotificationJob(Context context) {
        try {
            NotificationScheduler scheduler = new NotificationScheduler(context);
            scheduler.cancel(context.getPackageName());
        } catch (NoSuchMethodError e) {
            Log.e("SelneZoReceiver", "NoSuchMethodError");
        }
    }
}
