/*
 * Abstract filter in a plugin filter chain that turns backup and restore plugin callbacks into
 * Bundles for a ProgressView and records which selected items succeeded. processData picks the
 * plugins to run into pluginsById and seeds successMap with false for every selected ID. It then
 * starts the processor at once or after a cloud delay, and runProcessor backs up or restores
 * according to the processor's BR type. Later callbacks push state, counts and subtitles to the
 * main, sub, bottom or result views. onPluginStart writes each plugin's outcome into successMap
 * and results, which isAllSuccessful reads; subclasses supply the state codes and subtitle
 * strings.
 */
package app.ui.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.chain.FilterChain.NextFilter;
import app.plugin.AbsPluginProcessor;
import app.pc.transfer.ProcessTaskManager;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;
import app.backup.ProcessorFactory;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.utils.OplusFreezeUtil;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.activity.viewmodel.SubTitle;
import com.oplus.foundation.utils.CloudBackupUtil;
import com.oplus.foundation.utils.PluginFilter;
import com.oplus.foundation.utils.PowerManagerHelper;
import com.oplus.melsaren.activity.setting.PersonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BackupUiFilter extends DefaultFilter {
    /**
     * Serves both as the log tag and as the name returned by getFilterName.
     */
    public static final String TAG = "AbstractBRUIFilter";
    public static final int THRESHOLD = 22000;
    public Context context;
    public FilterChain statusFilter;
    /**
     * Set by processData together with statusFilter, which is the processor's own filter chain and
     * is started when the activity attaches.
     */
    public AbsPluginProcessor processor;
    /**
     * Holds the plugins chosen by processData, keyed by unique ID; runProcessor hands this map to
     * the processor before backup or restore.
     */
    public HashMap<String, PluginInfo> pluginsById;
    public String rootPath;
    /**
     * One entry is appended per onPluginStart call, so a plugin reported twice appears twice.
     */
    public ArrayList<PluginProgress> results = new ArrayList<>();
    /** The last progress of each media type a media plugin reported (ProcessorFactory.interceptProgress). */
    public HashMap<String, Bundle> mediaProgress = new HashMap<>();
    /**
     * Starts at 0 and becomes 1 once onContextReady runs.
     */
    public int state = 0;

    /**
     * Snapshot of a plugin's type, counts and package name as reported in onPluginStart; the
     * counts are -1 when the bundle lacked them.
     */
    public static class PluginProgress {
        public String type;
        public int maxCount;
        public int completedCount;
        public String packageName;
    }

    /**
     * Keyed by selected plugin ID or by media type key; a false value means that item is not known
     * to have succeeded.
     */
    public HashMap<String, Boolean> successMap = new HashMap<>();

    public BackupUiFilter(Context context, ProgressView progressView) {
        super(progressView);
        this.context = context;
    }

    /**
     * Subclasses supply the state code for items still in progress, the code for a finished
     * result, and the subtitle resource for given counts.
     */
    public abstract int getDefaultState();

    public abstract int getResultState(boolean success);

    public abstract int getSubTitleResId(int maxCount, int completedCount);

    @Override
    public void onContextReady(NextFilter nextFilter, Context context) throws Exception {
        this.state = 1;
        super.onContextReady(nextFilter, context);
    }

    @Override
    public void onDataReady(NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onDataReady(nextFilter, bundle, context);
        Bundle data = new Bundle();
        String labelName = bundle.getString("label_name");
        String packageName = bundle.getString("package_name");
        data.putString("subTitle", context.getString(R.string.phone_clone_app_backuping, labelName));
        data.putString("appPackageName", packageName);
        data.putInt("state", getDefaultState());
        data.putString("type", String.valueOf(16));
        // The handler may be null here, in which case the main view update is skipped.
        ProgressView progressView = this.handler;
        if (progressView != null) {
            progressView.updateMainView(data);
        }
    }


    @Override
    public void onActivityAttach(Activity activity) {
        // statusFilter is set only by processData, so if the activity attaches before that,
        // nothing is started.
        FilterChain filterChain = this.statusFilter;
        if (filterChain != null) {
            filterChain.start();
        }
    }


    @Override
    public void onPluginStart(NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginStart(nextFilter, pluginInfo, bundle, context);
        String uniqueID = pluginInfo.getUniqueID();
        int maxCount = bundle.getInt("max_count", -1);
        int completedCount = bundle.getInt("completed_count", -1);
        Bundle data = new Bundle();
        data.putString("type", uniqueID);
        data.putInt("maxCount", maxCount);
        data.putInt("completedCount", completedCount);
        // A plugin counts as successful only when the reported result equals 1.
        boolean success = ProgressHelper.getBRResult(bundle, 2) == 1;
        // The mere presence of error_message marks the sub view as failed, even if its value is
        // empty; successMap below counts only a non-empty message.
        if (bundle.containsKey("error_message")) {
            data.putInt("state", 10);
        } else {
            data.putInt("state", getResultState(success));
        }
        if (uniqueID.equals(String.valueOf(16))) {
            data.putString("subTitle", context.getString(getSubTitleResId(maxCount, completedCount)));
        } else if (uniqueID.equals(String.valueOf(1590))) {
            // For ID 1590, a non-empty wallpaper_fail_reason replaces the subtitle. The state is
            // downgraded only when the counts show missing items, e.g. maxCount 5 and
            // completedCount 3; with both counts absent (-1), the state stays as computed above.
            String failReason = bundle.getString("wallpaper_fail_reason", "");
            BackupLogger.debug(TAG, "pluginEnd, wallpaperFailReason=" + failReason);
            if (!TextUtils.isEmpty(failReason)) {
                // Not every wallpaper item got through: report the plugin as failed
                if (maxCount > completedCount) {
                    data.putInt("state", getResultState(false));
                    success = false;
                }
                data.putParcelable("subTitle", new SubTitle(0, "", 0L, 0L, 0, failReason));
            }
        }
        this.handler.updateSubView(data);
        BackupLogger.info(TAG, "pluginEnd , id:" + uniqueID + ", bundle = " + bundle + ", success:" + success);
        // An item is recorded as successful only if the result was 1, no wallpaper shortfall
        // applied, and error_message is null or empty.
        this.successMap.put(uniqueID, Boolean.valueOf(success && TextUtils.isEmpty(bundle.getString("error_message", null))));
        PluginProgress pluginProgress = new PluginProgress();
        pluginProgress.type = uniqueID;
        pluginProgress.maxCount = maxCount;
        pluginProgress.completedCount = completedCount;
        pluginProgress.packageName = pluginInfo.getPackageName();
        ArrayList<PluginProgress> results = this.results;
        if (results != null) {
            results.add(pluginProgress);
        }
        // A media plugin's end is the end of each media type it reported (the selected types).
        if (ProcessorFactory.isMediaPlugin(uniqueID)) {
            for (Map.Entry<String, Bundle> entry : mediaProgress.entrySet()) {
                // successMap.get(uniqueID) cannot be null here because it was written just above.
                // Each media type succeeds only if the plugin did and its maxCount equals its
                // completedCount, e.g. 10 of 10 passes and 9 of 10 fails.
                this.successMap.put(entry.getKey(), this.successMap.get(uniqueID) && entry.getValue().getInt("maxCount") == entry.getValue().getInt("completedCount"));
            }
        }
    }

    @Override
    public ProgressView getHandler() {
        return this.handler;
    }


    @Override
    public void onDataSent(NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onDataSent(nextFilter, bundle, context);
        // Marks the end of the whole run: releases the wake lock, clears keep-alive and removes
        // type-1 process tasks, all using the application context rather than the callback's
        // context.
        PowerManagerHelper.getInstance(BackupRestoreApplication.getAppContext()).releaseWakeLock();
        BackupLogger.debug(TAG, "allEnd");
        OplusFreezeUtil.setKeepAlive(BackupRestoreApplication.getAppContext(), false);
        ProcessTaskManager.getInstance().removeAllTaskByType(BackupRestoreApplication.getAppContext(), 1);
    }

    @Override
    public void processData(TransferData transferData, AbsPluginProcessor processor) {
        this.processor = processor;
        this.statusFilter = processor.getFilterChain();
        List<PluginInfo> plugins = processor.getPlugins();
        List<String> selectedIds = transferData.selectTypes;
        List<String> childIds = transferData.selectPaths;
        this.pluginsById = new HashMap<>();
        for (PluginInfo plugin : plugins) {
            // Plugins that this filter check rejects are left out entirely.
            if (!PluginFilter.filterPluginWhenBackupOrRestore(plugin)) {
                String uniqueID = plugin.getUniqueID();
                if (plugin.isParent()) {
                    // A selected parent is kept only when its package is installed; ID 16 first
                    // gets its params from getAppPluginParams.
                    if (selectedIds != null && selectedIds.contains(uniqueID)) {
                        if (String.valueOf(16).equals(uniqueID)) {
                            plugin.setParams(getAppPluginParams(transferData));
                        }
                        if (PackageManagerCompat.getInstance().isAnyPackageInstalled(plugin.getPackageName())) {
                            this.pluginsById.put(uniqueID, plugin);
                        }
                    }
                    // Runs for every parent, selected or not: non-null params overwrite any set
                    // above and add the plugin even if it was unselected or not installed.
                    Bundle params = ProcessorFactory.getPluginParams(plugin, transferData, processor.getBRType());
                    if (params != null) {
                        plugin.setParams(params);
                        this.pluginsById.put(uniqueID, plugin);
                    }
                } else if (childIds == null && selectedIds != null && selectedIds.contains(plugin.getParentID()) && PackageManagerCompat.getInstance().isAnyPackageInstalled(plugin.getPackageName())) {
                    this.pluginsById.put(uniqueID, plugin);
                }
            }
        }
        // Seeding false means that a selected item which never reports an outcome makes
        // isAllSuccessful return false.
        if (selectedIds != null) {
            for (String id : selectedIds) {
                this.successMap.put(id, false);
            }
        }
        // Any cloud type other than -1 defers the run until the delayed callback calls
        // onCloudReady; otherwise the processor runs at once.
        if (CloudBackupUtil.INSTANCE.getCloudType() != -1) {
            CloudBackupUtil.runPluginDelay(() -> onCloudReady(processor));
        } else {
            runProcessor(processor);
        }
    }

    @Override
    public void onFinish(NextFilter nextFilter, Bundle bundle, Context context) throws Exception {
        super.onFinish(nextFilter, bundle, context);
        Bundle data = new Bundle();
        String labelName = bundle.getString("label_name");
        String packageName = bundle.getString("package_name");
        // Is -1 when the bundle carries no max_count.
        int maxCount = bundle.getInt("max_count", -1);
        data.putString("subTitle", context.getString(R.string.phone_clone_app_restoring, labelName));
        data.putInt("maxCount", maxCount);
        data.putString("appPackageName", packageName);
        data.putInt("state", getDefaultState());
        data.putString("type", String.valueOf(16));
        ProgressView progressView = this.handler;
        if (progressView != null) {
            progressView.updateMainView(data);
        }
    }

    @Override
    public void onPluginInit(NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginInit(nextFilter, pluginInfo, bundle, context);
        Bundle data = new Bundle();
        data.putString("type", pluginInfo.getUniqueID());
        data.putInt("state", getDefaultState());
        // Each initialized plugin appears in the bottom view with the default state.
        this.handler.updateBottomView(data);
    }

    /**
     * Returns null here; subclasses may override it to give the ID 16 plugin its params.
     */
    public Bundle getAppPluginParams(TransferData transferData) {
        return null;
    }


    @Override
    public String getFilterName() {
        return TAG;
    }

    public HashMap<String, Boolean> getSuccessMap() {
        return this.successMap;
    }


    @Override
    public void onError(NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context, Throwable throwable) throws Exception {
        super.onError(nextFilter, pluginInfo, bundle, context, throwable);
        BackupLogger.warn(TAG, "exceptionCaught:" + pluginInfo + ", " + bundle + ", " + throwable);
        // The sub view is marked failed only for a known plugin that has either no bundle or an
        // error type of 1.
        if (pluginInfo != null && (bundle == null || ProgressHelper.getErrorType(bundle) == 1)) {
            Bundle data = new Bundle();
            data.putString("type", pluginInfo.getUniqueID());
            data.putInt("state", 10);
            this.handler.updateSubView(data);
        }
    }


    @Override
    public void onPluginComplete(NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginComplete(nextFilter, pluginInfo, bundle, context);
        Bundle data = new Bundle();
        data.putString("type", pluginInfo.getUniqueID());
        data.putInt("maxCount", bundle.getInt("max_count"));
        data.putInt("completedCount", bundle.getInt("completed_count"));
        // When ProcessorFactory takes over the progress (it records media progress into
        // mediaProgress), no view is updated here.
        if (ProcessorFactory.interceptProgress(this, pluginInfo, data, bundle)) {
            return;
        }
        if (String.valueOf(16).equals(pluginInfo.getUniqueID())) {
            data.putString("appPackageName", bundle.getString("package_name"));
            // A missing br_result defaults to 1 and so counts as success.
            data.putInt("state", getResultState(bundle.getInt("br_result", 1) == 1));
            this.handler.updateMainView(data);
            return;
        }
        data.putInt("state", getDefaultState());
        this.handler.updateResultView(data);
    }

    public boolean isAllSuccessful() {
        // An empty map yields true; the first false entry found, in HashMap order, is logged and
        // ends the check.
        for (Map.Entry<String, Boolean> entry : this.successMap.entrySet()) {
            if (!entry.getValue()) {
                BackupLogger.info(TAG, "isAllSuccessful  return false entry.key = " + entry.getKey());
                return false;
            }
        }
        return true;
    }

    public final void onCloudReady(AbsPluginProcessor absPluginProcessor) {
        runProcessor(absPluginProcessor);
    }

    public final void runProcessor(AbsPluginProcessor absPluginProcessor) {
        BackupLogger.debug(TAG, "runProcessor AbstractBRUIFilter");
        // Clears the cloud utility's state before each run, whether the run was called directly or
        // came through the cloud delay.
        CloudBackupUtil.reset();
        if (absPluginProcessor != null) {
            // BR type 0 backs up and type 1 restores, passing false or true respectively to
            // updatePlugins; any other type, or a null processor, does nothing.
            if (absPluginProcessor.getBRType() == 0) {
                absPluginProcessor.updatePlugins(false, this.pluginsById);
                absPluginProcessor.backup();
            } else if (1 == absPluginProcessor.getBRType()) {
                absPluginProcessor.updatePlugins(true, this.pluginsById);
                absPluginProcessor.restore();
            }
        }
    }


    @Override
    public void onPluginUpdate(NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, Context context) throws Exception {
        super.onPluginUpdate(nextFilter, pluginInfo, bundle, context);
        // The root path is taken from the first update that finds it empty; if that plugin's path
        // is also empty, a later update tries again.
        if (TextUtils.isEmpty(this.rootPath)) {
            this.rootPath = pluginInfo.getRootPath();
            BackupLogger.info(TAG, "pluginCreated mRootPath =" + this.rootPath);
        }
        // Assumes the unique ID is a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException, which propagates out of this callback.
        Integer type = Integer.valueOf(pluginInfo.getUniqueID());
        if (PersonData.supportedTypeList.contains(type)) {
            PersonData.insertMappedPersonData(type.intValue());
        }
    }
}
