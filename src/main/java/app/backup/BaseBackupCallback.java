/*
 * Receives backup and restore lifecycle events as a filter in a FilterChain, logging each one
 * after passing it on and recording outcomes. processData starts a run by marking every selected
 * type as not yet successful, onPluginComplete records each plugin's result and counts, and
 * isAllSuccessful reads the combined map. A listener registered at construction watches for
 * storage unmounts and, when the backup root lies on the removed volume, shows a dialog whose only
 * button ends the process. processorStarted tracks whether stopProcessor still has a processor to
 * stop.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.SDCardReceiver;
import com.oplus.backuprestore.common.utils.BackupLogger;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.pc.transfer.TransferData;
import app.plugin.AbsPluginProcessor;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseBackupCallback extends DefaultFilter {
    public abstract String getTag();

    public AbsPluginProcessor processor;
    public SDCardReceiver.SDCardStatusListener mSdCardListener;
    public FilterChain controller;
    /**
     * Refilled per run: processData clears it and onPluginComplete appends one entry per finished
     * plugin.
     */
    public ArrayList<PluginResult> pluginResults = new ArrayList<PluginResult>();
    /**
     * Moves from STATE_INNER_INIT to STATE_INNER_CONNECT when onContextReady runs; nothing here
     * moves it back.
     */
    public int state = STATE_INNER_INIT;
    public HashMap<String, PluginInfo> pluginInfos;
    public Context context;
    private static final int STATE_INNER_INIT = 0;
    private static final int STATE_INNER_CONNECT = STATE_INNER_INIT + 1;
    public String rootPath;

    /**
     * Keys are selected types, seeded false by processData, and plugin ids, set by
     * onPluginComplete; processData never clears it, so keys from earlier runs stay.
     */
    public HashMap<String, Boolean> successMap = new HashMap<>();
    public boolean processorStarted;
    /**
     * Set during construction by calling getTag before a subclass's own field initializers or
     * constructor body run, so getTag must return a value that doesn't rely on them.
     */
    public final String tag =  getTag();

    public BaseBackupCallback(Context context) {
        processorStarted = false;
        this.context = context;
        // Registration happens in the constructor, so each instance listens on the shared
        // SDCardReceiver until unregisterSdCardListener or onActivityAttach removes it.
        registerSdCardListener();
    }

    public static class PluginResult {
        public String pluginId;
        public int completedCount;
        public int maxCount;
    }

    public final void registerSdCardListener() {
        mSdCardListener = new SDCardReceiver.SDCardStatusListener() {
            @Override
            public void onSDCardStatusChanged(boolean isMount, String path) {
                // Only unmounts matter; a mount event is ignored.
                if (!isMount) {
                    notifySdCardChange(BaseBackupCallback.this, path);
                }
            }
        };
        SDCardReceiver.getInstance().registerListener(mSdCardListener);
    }

    public void stopProcessor() {
        BackupLogger.debug(tag,"stopProcessor mProcessorStarted = " + processorStarted + "; " + processor);
        // The flag makes repeated calls harmless: after the first stop it is false and later calls
        // only log.
        if (processorStarted && processor != null) {
            processor.stop();
            processorStarted = false;
        }
    }

    public void unregisterSdCardListener() {
        if (mSdCardListener != null) {
            SDCardReceiver.getInstance().unregisterListener(mSdCardListener);
        }
    }

    public static void notifySdCardChange(BaseBackupCallback callback, final String path) {
        callback.showSdCardRemovedDialog(path);
    }

    public final void showSdCardRemovedDialog(String path) {
        BackupLogger.debugObject(tag,"sdCardCheck --mRootPath = " + rootPath);
        // The root must begin with the unmounted path, e.g. root "/storage/X/Backup" with path
        // "/storage/X" shows the dialog, while an empty root, before any onPluginCreate sets it,
        // never does.
        if (!TextUtils.isEmpty(rootPath) && !TextUtils.isEmpty(path) && rootPath.startsWith(path)) {
            // Context is cast to Activity, so on this branch it must be one; the lifecycle checks
            // keep the dialog off a finishing or destroyed screen.
            if (context != null && ((Activity)context).isFinishing() == false && ((Activity)context).isDestroyed() == false) {
                new COUIAlertDialogBuilder(context)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.sdcard_removed)
                        .setPositiveButton(R.string.btn_ok,  new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Confirming kills this app's own process, and because the dialog
                                // is not cancelable this button is the only way out of it.
                                Process.killProcess(Process.myPid());
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    /**
     * An empty map gives true; one false entry, including a selected type no completed plugin ever
     * set, gives false.
     */
    public boolean isAllSuccessful() {
        for (HashMap.Entry<String, Boolean> entry : successMap.entrySet()) {
            if (!entry.getValue()) {
                BackupLogger.debugObject(tag,"isAllSuccessful  return false entry.key = " + entry.getKey());
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityAttach(Activity activity) {
        if (controller != null) {
            controller.start();
        }
        // Starting the chain also drops the unmount listener, so no removal dialog appears after
        // an activity attaches.
        unregisterSdCardListener();
    }

    @Override
    public void onPrepare(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context context ) throws Exception {
        // DefaultFilter.onPrepare passes the event on to the next filter before the log line.
        super.onPrepare(nextFilter, plugin, bundle, context);
        BackupLogger.debugObject(tag,"pluginPrepared pluginId = " + plugin.getUniqueID() + "; bundle = " + bundle);
    }

    @Override
    public void onError(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context context, Throwable cause) throws Exception {
        super.onError(nextFilter, plugin, bundle, context, cause);
        BackupLogger.errorObject(tag, "exceptionCaught :" + plugin + ", " + bundle + cause);
    }

    @Override
    public void onPluginUpdate(FilterChain.NextFilter nextFilter, PluginInfo plugin, Bundle bundle, Context context) throws Exception {
        super.onPluginUpdate(nextFilter, plugin, bundle, context);
        BackupLogger.debugObject(tag, "progressChanged pluginId = " + plugin.getUniqueID() + "; bundle = " + bundle);
    }


    @Override
    public void onRestore(FilterChain.NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onRestore(nextFilter, bundle, context);
        BackupLogger.debugObject(tag, "appRestoreStart bundle = " + bundle);
    }
    @Override
    public void onContextReady(FilterChain.NextFilter  nextFilter, Context ctx) throws Exception {
        // State moves to connected before delegating, so later filters already see it.
        state = STATE_INNER_CONNECT;
        super.onContextReady(nextFilter, ctx);
        BackupLogger.debug(tag, "allCancel ");
        // A fresh context means no processor is running yet.
        processorStarted = false;
    }

    public void onAppBackupStart(FilterChain.NextFilter  nextFilter, Bundle bundle, Context context) throws Exception {
        BackupLogger.debugObject(tag, "appBackupStart bundle = " + bundle);
    }

    @Override
    public void onDataSent(FilterChain.NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onDataSent(nextFilter, bundle, context);
        BackupLogger.debugObject(tag, "allEnd pluginId bundle = " + bundle);
        // Once sending ends, a later stopProcessor no longer stops the processor.
        processorStarted = false;
    }

    @Override
    public void processData(TransferData transferData, AbsPluginProcessor processor)  {

        this.processorStarted = true;
        pluginResults.clear();
        // A null selection seeds nothing, leaving earlier entries as they were.
        if(transferData.selectTypes != null) {
            for (String selectType : transferData.selectTypes) {
                successMap.put(selectType, false);
            }
        }
    }

    @Override
    public void onPluginCreate(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginCreate(nextFilter, pluginInfo, bundle, context);
        BackupLogger.debugObject(tag,"pluginCreated pluginId = " + pluginInfo.getUniqueID() + "; bundle = " + bundle);
        // Only the first plugin reporting a root sets it; later plugins can't change it while it
        // is non-empty.
        if(TextUtils.isEmpty(rootPath)) {
            rootPath = pluginInfo.getRootPath();
            BackupLogger.debugObject(tag,"pluginCreated mRootPath =" + rootPath);
        }
    }

    @Override
    public void onPluginComplete(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginComplete(nextFilter, pluginInfo, bundle, context);
        BackupLogger.debugObject(tag, "pluginEnd pluginId = " + pluginInfo.getUniqueID() + "; bundle = " + bundle);
        String pluginId = pluginInfo.getUniqueID();
        // Missing counts read as -1.
        int completedCount = bundle.getInt("completed_count", -1);
        int maxCount = bundle.getInt("max_count", -1);
        int result = ProgressHelper.getBRResult(bundle, 2);
        // Success means the result equals 1; any other value stores false under this plugin id,
        // overwriting a seeded entry with the same key.
        successMap.put(pluginId, result == 1);

        PluginResult pr = new PluginResult();
        pr.pluginId = pluginId;
        pr.maxCount = maxCount;
        pr.completedCount = completedCount;
        pluginResults.add(pr);
    }

    public void onAppRestoreCmdReceived(FilterChain.NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        BackupLogger.debugObject(tag,"appRestoreCmdReceived bundle = " + bundle);

    }
}
