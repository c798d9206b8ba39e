/*
 * Builds a static map from source folder prefixes to target folder prefixes by asking each
 * permitted data-migration service in turn, and rewrites restore paths with it. getMigrationFolder
 * finds services for the migration action and starts a chain in bindServicePostion that binds one
 * service at a time, each with its own connection object. A connection sends a request with a
 * reply messenger and waits up to two seconds; a reply or disconnect before then, a timeout, or a
 * failed bind moves the chain to the next service. reCreatePath only sees mappings from services
 * that have answered by the time it runs.
 */
package com.coloros.foundation.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.coloros.foundation.d.Logger2;
import com.coloros.phoneclone.e.AlbumLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RestoreServiceConnection.
 *
 * queries data migration services for source to target folder mappings
 * used when restoring data.
 *
 */
public class RestoreServiceConnection implements ServiceConnection {
    private static final String TAG = "RestoreServiceConnection";
    private static final int TASK_TIME_OUT = 2000;//2S
    private static final String ACTION_PHONE_CLONE_DATA_MIGRATION =
            "oplus.intent.action.PHONE_CLONE_DATA_MIGRATION";
    private Messenger mService;
    private boolean mBound;
    private ServiceListener mServiceListener;
    private Context mContext;
    private Timer mTimer;
    private Handler mHandler;
    /**
     * Set when the timeout runnable fires and passed to onResult, so a late reply or disconnect
     * does not advance the chain a second time.
     */
    private boolean mOnOverTime;
    /**
     * The no-argument Handler uses the looper of the thread constructing this object, so service
     * replies are handled on that thread.
     */
    private Messenger mMessenger = new Messenger(new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 2 is the service's answer: semicolon-separated source and target lists go to
            // the listener, then the connection is unbound and the pending timeout cancelled.
            if(msg.what == 2){
                Bundle bundle = msg.getData();
                String sourceFolders = bundle.getString("source_folders");
                String targetFolders = bundle.getString("target_folders");
                if(mServiceListener!=null){
                    mServiceListener.onResult(sourceFolders,targetFolders,mOnOverTime);
                }
                if(mBound){
                    mContext.unbindService(RestoreServiceConnection.this);
                    mBound = false;
                }
                mTimer.cancel();
            }
            super.handleMessage(msg);
        }
    }) ;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mBound){
                Logger2.info(TAG,"run unbindService");
                mContext.unbindService(RestoreServiceConnection.this);
                mBound = false;
            }
            if(mServiceListener!=null){
                mServiceListener.onOverTime();
                mOnOverTime = true;
            }

        }
    };
    /**
     * Shared by all instances; recreated empty by each getMigrationFolder call and filled
     * asynchronously as services answer, and null before the first call.
     */
    private static HashMap<String,String> sMigrationMap;

    public RestoreServiceConnection(Context context, ServiceListener callback) {
        mContext = context;
        mServiceListener = callback;
        mOnOverTime = false;
        mTimer  = new Timer();
        mHandler = new Handler();;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger2.info(TAG,"onServiceConnected");
        // Sends code 1 with this object's reply messenger; if sending fails, only the timeout
        // moves the chain on.
        mService = new Messenger(iBinder);
        mBound = true;
        Message hello = new Message();
        hello.what = 1;
        hello.replyTo = mMessenger;
        try {
            mService.send(hello);
        } catch (RemoteException e) {
            Logger2.warn(TAG, "onServiceConnected RemoteException :" + e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger2.debug(TAG,"onServiceConnected");
        mService = null;
        mBound = false;
        // Stops the pending timeout and reports an empty result; unless the timeout already fired,
        // the listener then advances to the next service.
        mTimer.cancel();
        mHandler.removeCallbacks(mRunnable);
        if(mServiceListener!=null){
            mServiceListener.onResult(null,null,mOnOverTime);
        }
    }

    /**
     * Called after a successful bind: after 2000 ms the timer thread posts mRunnable onto
     * mHandler, removing any earlier copy first so only one is pending.
     */
    public void startTimerCutDown(){
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);
            }
        },TASK_TIME_OUT);//2S
    }

    public interface ServiceListener{
        void onResult(final String sourceFolders, final String targetFolders, final boolean onOverTime);
        void onOverTime();
    }

    /**
     * Replaces the first map key the path starts with by its target, e.g.
     * "/storage/emulated/999/DCIM/a.jpg" becomes "/storage/ace-999/DCIM/a.jpg". Keys are tried in
     * HashMap order, so with overlapping prefixes the choice is unspecified; with no context,
     * empty path, no map or no match the path is returned unchanged.
     */
    public static String reCreatePath(Context context, String path) {
        if (context != null && !TextUtils.isEmpty(path) && sMigrationMap != null) {
            for (String sourceFolder : sMigrationMap.keySet()) {
                String targetFolder = sMigrationMap.get(sourceFolder);
                if (!TextUtils.isEmpty(sourceFolder) && !TextUtils.isEmpty(targetFolder) &&
                        path.startsWith(sourceFolder)) {
                    String newPath = path.replaceFirst(sourceFolder, targetFolder);
                    Logger2.debug(TAG, (Object) (path + " reCreatePath result: " + newPath));
                    return newPath;
                }
            }
        }
        return path;
    }

    public static void getMigrationFolder(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PHONE_CLONE_DATA_MIGRATION);
        sMigrationMap = new HashMap<>();
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            Logger2.debug(TAG, "getMigrationFolder null");
        } else {
            for (ResolveInfo ri: list) {
                if (ri == null || ri.serviceInfo == null || TextUtils.isEmpty(ri.serviceInfo.packageName)) {
                    continue;
                }
                if (AlbumLoader.hasPermission(context, ri.serviceInfo.packageName)) {
                    Logger2.debug(TAG, (Object) ("getMigrationFolder hasPermission ri.serviceInfo.packageName : " + ri.serviceInfo.packageName));
                    resolveInfos.add(ri);
                } else {
                    Logger2.debug(TAG, (Object) ("getMigrationFolder no hasPermission ri.serviceInfo.packageName "
                            + ri.serviceInfo.packageName));
                }
            }
        }
        if(resolveInfos.size() > 0) {
            bindServicePostion(context, resolveInfos, 0);
        }
        // On API level 30 and above this fixed mapping is added at once, independent of any
        // service reply.
        if (Build.VERSION.SDK_INT >= 30) {
            sMigrationMap.put("/storage/emulated/999/", "/storage/ace-999/");
        }
    }

    /**
     * Binds the service at position and continues by calling itself with position + 1; a position
     * past the end, a null list or an entry without package or class name ends the chain.
     */
    private static void bindServicePostion(final Context context, final List<ResolveInfo> list, final int position) {
        ResolveInfo ri = null;
        if (list != null) {
            if (position < list.size()) {
                ri = list.get(position);
            } else if (position >= list.size()) {
                return;
            }
        }
        if (ri == null || ri.serviceInfo == null || TextUtils.isEmpty(ri.serviceInfo.packageName) || TextUtils.isEmpty(ri.serviceInfo.name)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(ri.serviceInfo.packageName,ri.serviceInfo.name);
        intent.setPackage(context.getPackageName());

        RestoreServiceConnection sc = new RestoreServiceConnection(context, new ServiceListener() {
            @Override
            public void onResult(final String sourceFolders, final String targetFolders, boolean onOverTime) {
                Logger2.debug(TAG, (Object) (sourceFolders + " onResult " + targetFolders + " ," + onOverTime));
                // Pairs the lists by index, e.g. "a;b" and "c;d" add a->c and b->d; if the counts
                // differ nothing is added, and empty entries are skipped.
                if (!TextUtils.isEmpty(sourceFolders) && !TextUtils.isEmpty(targetFolders)) {
                    String[] sourceFolder = sourceFolders.split(";");
                    String[] targetFolder = targetFolders.split(";");
                    if (sourceFolder != null && targetFolder != null && sourceFolder.length == targetFolder.length && sourceFolder.length > 0) {
                        for (int i = 0; i < sourceFolder.length; i++) {
                            if (!TextUtils.isEmpty(sourceFolder[i]) && !TextUtils.isEmpty(targetFolder[i])) {
                                sMigrationMap.put(sourceFolder[i], targetFolder[i]);
                            }
                        }
                    }
                }
                // After a timeout onOverTime has already moved on, so a late result is merged but
                // does not advance again.
                if (!onOverTime) {
                    bindServicePostion(context, list, position + 1);
                }
            }

            @Override
            public void onOverTime() {
                Logger2.debug(TAG, "onOverTime");
                bindServicePostion(context, list, position + 1);
            }
        });
        boolean isStartSuccess = false;
        try {
            Logger2.debug(TAG, "bindServicePostion start name : " + ri.serviceInfo.name);
            isStartSuccess = context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger2.warn(TAG, "bindServicePostion " + e.getMessage());
        }
        // A false return or exception from bindService skips straight to the next service without
        // starting a timeout.
        if (isStartSuccess) {
            Logger2.warn(TAG, "bindServicePostion startTimerCutDown");
            sc.startTimerCutDown();
        } else {
            bindServicePostion(context, list, position + 1);
        }
    }

}
