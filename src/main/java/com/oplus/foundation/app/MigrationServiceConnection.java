/*
 * Asks each eligible service that handles ACTION_MIGRATION for folder renames, one service at a
 * time. Services are bound in order. Each connection sends message 1 with a reply messenger and
 * expects message 2 carrying semicolon-separated source and target folders, which are stored in
 * the static sFolderMapping. A reply, a disconnect or the 2000 ms timeout moves the chain on to
 * the next service. redirectPath later rewrites path prefixes through that mapping.
 */
package com.oplus.foundation.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.melsaren.romupdate.RomUpdateListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

/**
 * RestoreServiceConnection
 *
 */

public class MigrationServiceConnection implements ServiceConnection {
    public static final String TAG = "RestoreServiceConnection";
    /**
     * True between onServiceConnected and an unbind or disconnect. It guards every unbindService
     * call so a connection is unbound at most once.
     */
    public boolean isBound;
    public static final int TIMEOUT_MS = 2000;

    public Context context;
    public MigrationListener listener;
    public TimerTask timeoutTask;
    /**
     * This map is created afresh by queryMigrationServices and shared by all connections. Before
     * the first query it is null, so redirectPath leaves paths unchanged.
     */
    public static HashMap<String, String> sFolderMapping;

    /**
     * Set once the timeout fires, so a late reply or disconnect does not start the next bind a
     * second time.
     */
    public boolean overTime;
    public static final String ACTION_MIGRATION =
            "oplus.intent.action.PHONE_CLONE_DATA_MIGRATION";

    /**
     * constructor
     *
     * @param context context
     * @param listener listener
     */
    public MigrationServiceConnection(Context context, MigrationListener listener) {
        this.context = context;
        this.listener = listener;
        overTime = false;
    }

    public interface MigrationListener {
        /**
         * on Result
         *
         * @param oldFolder old folder
         * @param newFolder new folder
         * @param isOverTime is over time
         */
        void onResult(String oldFolder, String newFolder, boolean isOverTime);

        /**
         * Called from the countdown after any unbinding. Implementations move on to the next
         * service.
         */
        void onTimeout();
    }

    public Messenger serviceMessenger;

    /**
     * The no-argument Handler uses the constructing thread's Looper, so a connection must be
     * created on a thread that has one.
     */
    public Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 is the service's answer. The two bundle strings hold matching lists
            // separated by ';'.
            if (msg.what == 2) {
                Bundle bundle = msg.getData();
                String oldFolder = bundle.getString("source_folders");
                String newFolder = bundle.getString("target_folders");
                if (listener != null) {
                    listener.onResult(oldFolder, newFolder, overTime);
                }
                // After the reply, the service is unbound and the countdown is cancelled, so
                // onTimeout cannot advance the chain again.
                if (isBound) {
                    context.unbindService(MigrationServiceConnection.this);
                    isBound = false;
                }
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
            }
            super.handleMessage(msg);
        }
    });

    /**
     * Binds the service at index postion and wires its listener to bind postion + 1 next. An index
     * past the end, or an entry missing its service info or names, ends the chain.
     */
    public static void bindServiceAt(Context context, List<ResolveInfo> rs, int postion) {
        ResolveInfo ri = null;
        if (rs == null || postion >= rs.size()) {
            ri = null;
        } else {
            ri = rs.get(postion);
        }
        if (ri == null || ri.serviceInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(ri.serviceInfo.packageName)
                || TextUtils.isEmpty(ri.serviceInfo.name)) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClassName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        intent.setPackage(context.getPackageName());

        final List<ResolveInfo> resolveInfos = rs;
        final int position = postion;
        // Example with three services: service 0 replies, so 1 is bound; service 1 times out, so 2
        // is bound; service 2 replies, so index 3 is out of range and the chain stops.
        MigrationServiceConnection connection = new MigrationServiceConnection(context,
                new MigrationListener() {
                    @Override
                    public void onResult(String oldFolder, String newFolder,
                            boolean isOverTime) {
                        BackupLogger.debugObject(TAG,
                                oldFolder + " onResult " + newFolder + " ," + isOverTime);
                        // Pairs are stored by index, for example "a;b" and "x;y" give a→x and b→y.
                        // If the counts differ, no pair is stored, and pairs with an empty side
                        // are skipped.
                        if (!TextUtils.isEmpty(oldFolder) && !TextUtils.isEmpty(newFolder)) {
                            String[] oldFs = oldFolder.split(";");
                            String[] newFs = newFolder.split(";");
                            if (oldFs != null && newFs != null && oldFs.length == newFs.length
                                    && oldFs.length > 0) {
                                for (int i = 0; i < oldFs.length; i++) {
                                    if (!TextUtils.isEmpty(oldFs[i])
                                            && !TextUtils.isEmpty(newFs[i])) {
                                        getFolderMapping().put(oldFs[i], newFs[i]);
                                    }
                                }
                            }
                        }

                        // After a timeout the countdown has already moved on, so a late result
                        // only adds its pairs.
                        if (!isOverTime) {
                            bindServiceFrom(context, resolveInfos, position + 1);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        BackupLogger.debug(TAG, "onOverTime");
                        bindServiceFrom(context, resolveInfos, position + 1);
                    }
                });
        boolean bindService = false;
        try {
            BackupLogger.debug(TAG, "bindServicePostion start name : " + ri.serviceInfo.name);
            bindService = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "bindServicePostion " + e.getMessage());
            bindService = false;
        }
        // If binding fails or throws, the next service is tried at once, so failing entries are
        // skipped recursively.
        if (bindService) {
            BackupLogger.warn(TAG, "bindServicePostion startTimerCutDown");
            connection.startTimeoutCountdown();
        } else {
            bindServiceAt(context, resolveInfos, position + 1);
        }
    }

    public static void bindServiceFrom(Context context, List<ResolveInfo> rs, int postion) {
        bindServiceAt(context, rs, postion);
    }

    /**
     * query Migration Services
     *
     * @param context context
     */
    public static void queryMigrationServices(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_MIGRATION);
        // Each query discards the mapping from any earlier query.
        sFolderMapping = new HashMap<>();
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA);
        List<ResolveInfo> mResolveInfos = new ArrayList<>();
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo ri : resolveInfos) {
                if (ri == null || ri.serviceInfo == null
                        || TextUtils.isEmpty(ri.serviceInfo.packageName)) {
                    continue;
                }
                // Only packages that RomUpdateListManager approves are kept. Others are logged and
                // skipped.
                if (RomUpdateListManager.getMelsaRenDataMigration(context,
                        ri.serviceInfo.packageName)) {
                    BackupLogger.debugObject(TAG,
                            "getMigrationFolder hasPermission ri.serviceInfo.packageName : "
                                    + ri.serviceInfo.packageName);
                    mResolveInfos.add(ri);
                } else {
                    BackupLogger.debugObject(TAG,
                            "getMigrationFolder no hasPermission ri.serviceInfo.packageName "
                                    + ri.serviceInfo.packageName);
                }
            }
        } else {
            BackupLogger.debug(TAG, "getMigrationFolder null");
        }
        // With no eligible service, nothing is bound and the mapping stays empty.
        if (mResolveInfos.size() > 0) {
            BackupLogger.debug(TAG, "getMigrationFolder,bindServicePosition");
            bindServiceAt(context, mResolveInfos, 0);
        }
    }

    /**
     * re create path
     *
     * @param context context
     * @param oldPath old path
     * @return new path
     */
    public static String redirectPath(Context context, String oldPath) {
        // A null context or an empty path returns the input unchanged.
        if (context == null || TextUtils.isEmpty(oldPath)) {
            return oldPath;
        }
        if (sFolderMapping == null) {
            return oldPath;
        }
        Set<String> keys = sFolderMapping.keySet();
        // The first key that is a prefix of the path wins. HashMap order is unspecified, so if two
        // keys both prefix the path, the choice between them is not fixed.
        for (String oldFolder : keys) {
            String newFolder = sFolderMapping.get(oldFolder);
            if (!TextUtils.isEmpty(oldFolder) && !TextUtils.isEmpty(newFolder)) {
                if (oldPath.startsWith(oldFolder)) {
                    // replaceFirst treats oldFolder as a regular expression and newFolder as a
                    // replacement string. For example, "/s/old/a.txt" with old→new becomes
                    // "/s/new/a.txt".
                    String result = oldPath.replaceFirst(oldFolder, newFolder);
                    BackupLogger.debugObject(TAG, oldPath + " reCreatePath result: " + result);
                    return result;
                }
            }
        }
        return oldPath;
    }

    /**
     * Returns the shared map itself, not a copy, and null before the first query.
     */
    public static HashMap getFolderMapping() {
        return sFolderMapping;
    }

    public void startTimeoutCountdown() {
        // An earlier countdown is cancelled first, so at most one is pending for this connection.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = TaskExecutorManager.runOnUIThreadDelay(TIMEOUT_MS,
                new Runnable() {
                    @Override
                    public void run() {
                        // When the time is up, the service is unbound first, then the listener
                        // moves the chain on. overTime is set only when a listener exists.
                        if (isBound) {
                            BackupLogger.info(TAG, "run unbindService");
                            context.unbindService(MigrationServiceConnection.this);
                            isBound = false;
                        }
                        if (listener != null) {
                            listener.onTimeout();
                            overTime = true;
                        }
                    }
                });

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BackupLogger.info(TAG, "onServiceConnected");
        // Message 1 carries replyTo so the service answers to replyMessenger. If sending fails,
        // only a warning is logged and the pending countdown still advances the chain.
        serviceMessenger = new Messenger(service);
        isBound = true;
        Message msg = new Message();
        msg.what = 1;
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            BackupLogger.warn(TAG, "onServiceConnected RemoteException :" + e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BackupLogger.debug(TAG, "onServiceConnected");
        // On a lost connection the countdown is cancelled and an empty result is reported. Unless
        // the timeout already fired, this binds the next service.
        serviceMessenger = null;
        isBound = false;
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (listener != null) {
            listener.onResult(null, null, overTime);
        }
    }
}
