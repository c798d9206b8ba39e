/*
 * Drives the restore side of the progress screen. processData stores the transfer data, selects
 * its folder's package and clears the tracked package name. onPluginStart records the package of
 * the plugin with unique ID 1360, and onPluginUpdate tags every progress bundle with the
 * continueRestore flag. When all data has been sent, onDataSent pushes a success or failure bundle
 * to the ProgressView, binds to the tracked package's service if one was recorded, stops the
 * native service and vibrator, broadcasts the restore end with a scene derived from
 * continueRestore, and clears the status flag.
 */
package app.ui.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.chain.FilterChain;
import app.plugin.AbsPluginProcessor;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.broadcast.BroadcastCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.os.LinearMotorVibratorCompat;
import com.oplus.backuprestore.compat.status.StatusManagerCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.activity.viewmodel.MainTitle;
import com.oplus.foundation.activity.viewmodel.PercentTitle;
import com.oplus.foundation.activity.viewmodel.SubTitle;
import com.oplus.foundation.utils.BackupFileScanner;
import com.oplus.foundation.utils.NoOpContextHelper;
import com.oplus.melsaren.utils.ServiceBindingHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 恢复时的UI筛选器
 *
 */
public class RestoreUiFilter extends BackupUiFilter {
    public static final String TAG = "RestoreUIFilter";

    /**
     * Copied into every plugin progress bundle as continue_restore, and it selects scene 3 instead
     * of 1 in the end broadcast.
     */
    public boolean continueRestore;

    /**
     * 即装即用恢复APP包名
     */
    public String restorePackageName = "";

    /**
     * 当前恢复的传输数据
     */
    public TransferData transferData;

    public RestoreUiFilter(Context context, ProgressView handler) {
        super(context, handler);
    }

    public void setContinueRestore(boolean continueRestore) {
        this.continueRestore = continueRestore;
    }

    @Override
    public void onPluginStart(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle progressData, Context applicationContext) throws Exception {
        super.onPluginStart(nextFilter, pluginInfo, progressData, applicationContext);

        // The ID is compared as the string "1360"; if such a plugin starts more than once, the
        // latest package name wins.
        if (pluginInfo.getUniqueID().equals(String.valueOf(1360))) {
            restorePackageName = pluginInfo.getPackageName();
        }
    }

    @Override
    public void onDataSent(FilterChain.NextFilter nextFilter, Bundle bundle, Context applicationContext) throws Exception {
        super.onDataSent(nextFilter, bundle, applicationContext);

        Bundle result = new Bundle();
        Context context = applicationContext.getApplicationContext();

        if (isAllSuccessful()) {
            result.putInt("percent_visibility", View.VISIBLE);
            result.putBoolean("background_image", true);
            result.putInt("result_image_visibility", View.VISIBLE);
            result.putParcelable("mainTitle", new MainTitle(R.string.restore_success));
            result.putBoolean("is_success", true);
            String content = String.format("%d", 100);
            result.putParcelable("percent", new PercentTitle(content));
            result.putInt("stop_button_text", R.string.btn_completed);
            // The success subtitle is built from the root folder, pluginsById and the transferData
            // stored by processData; a null title hides the subtitle.
            SubTitle selectedSizeTitle = BackupFileScanner.buildSelectedSizeTitle(context, new File(rootPath),
                    pluginsById, transferData);
            if (selectedSizeTitle != null) {
                result.putParcelable("subTitle", selectedSizeTitle);
            } else {
                result.putInt("subTitle_visibility", View.GONE);
            }
        } else {
            // Unlike backup, a failed restore deletes no files and always hides the subtitle,
            // whatever the state.
            result.putInt("percent_visibility", View.VISIBLE);
            result.putBoolean("background_image", false);
            result.putInt("result_image_visibility", View.VISIBLE);
            result.putParcelable("mainTitle", new MainTitle(R.string.restore_fail));
            result.putInt("subTitle_visibility", View.GONE);
            result.putInt("stop_button_text", R.string.exit);
        }
        result.putInt("stop_button_text_enable", 1);
        result.putInt("in_process", 0);
        result.putInt("is_cancel", state);
        handler.updateResultView(result);
        BackupLogger.debugObject(TAG, "allEnd bundle" + bundle);
        statusFilter.remove(getFilterName());

        // 单独处理即装即用的结束
        if (!TextUtils.isEmpty(restorePackageName)) {
            ServiceBindingHelper.bindToServiceIfExists(applicationContext, "com.nearme.instant.action.restore.end",
                    restorePackageName, true, null);
        }

        AppDataServiceCompat.getInstance().stopAppDataNativeService();

        LinearMotorVibratorCompat.getInstance().stop();

        Bundle extra = new Bundle();
        // Example: continueRestore true gives scene 3, false gives scene 1.
        int scene = continueRestore ? 3 : 1;
        extra.putInt("scene", scene);
        BroadcastCompat.getInstance().sendRestoreEndBroadcast(new Bundle(), extra);
        // NoOpContextHelper.prepare runs only when the device is not idle and isO2osOrH2os returns
        // true.
        if (!DeviceUtilCompat.getInstance().isDeviceIdle() &&
                DeviceUtilCompat.isO2osOrH2os()) {
            NoOpContextHelper.prepare(context);
        }

        StatusManagerCompat.getInstance().setMelsaRenStatus("0");
    }

    @Override
    public void processData(TransferData transferData, AbsPluginProcessor processor) {
        // The transfer data is stored and restorePackageName cleared before super.processData, so
        // the end of this run sees only this run's data and recorded package.
        this.transferData = transferData;
        processor.selectPackage(transferData.folderPath);
        restorePackageName = "";
        super.processData(transferData, processor);
    }

    @Override
    public Bundle getAppPluginParams(TransferData transferData) {
        Bundle extras = new Bundle();
        // Sends the selected apps as "app_packages" and the data items as "app_name"; each key is
        // added only when its list is non-null.
        if (transferData.selectedApps != null) {
            String[] packages = new String[transferData.selectedApps.size()];
            for (int i = 0; i < transferData.selectedApps.size(); i++) {
                packages[i] = transferData.selectedApps.get(i);
            }
            extras.putStringArray("app_packages", packages);
        }
        if (transferData.dataItems != null) {
            String[] names = new String[transferData.dataItems.size()];
            for (int i = 0; i < transferData.dataItems.size(); i++) {
                names[i] = transferData.dataItems.get(i);
            }
            extras.putStringArray("app_name", names);
        }
        return extras;
    }

    @Override
    public int getResultState(boolean isSuccess) {
        return isSuccess ? 4 : 10;
    }

    @Override
    public int getSubTitleResId(int totalCount, int completeCount) {
        // all success, return Restore Success.
        if (totalCount == completeCount) return R.string.state_restore_complete;

        return R.string.phone_clone_app_restore_fail;
    }

    @Override
    public int getDefaultState() {
        return 2;
    }

    @Override
    public void onPluginUpdate(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle progressData, Context applicationContext) throws Exception {
        // The flag is set before the superclass handles the bundle, so super.onPluginUpdate
        // already sees continue_restore.
        progressData.putBoolean("continue_restore", continueRestore);
        super.onPluginUpdate(nextFilter, pluginInfo, progressData, applicationContext);
    }
}
