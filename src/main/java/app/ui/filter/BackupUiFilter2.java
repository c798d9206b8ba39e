/*
 * Drives the backup side of the progress screen. onContextReady sets state to 1 and clears any
 * leftover root folder on a background thread. onPluginUpdate lazily creates a marker temp file
 * inside the root folder. When all data has been sent, onDataSent either stores the completed
 * plugin types, device version info and crypto seeds in the backup database and shows success, or
 * explains the failure and deletes the root folder. Both outcomes then push one result bundle to
 * the ProgressView, rescan media up to the Backup directory, and release the native service,
 * vibrator, keys and status flag.
 */
package app.ui.filter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.chain.FilterChain;
import app.clone.stats.PathConstants;
import app.clone.stats.StorageSizeUtils;
import app.plugin.AbsPluginProcessor;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.compat.db.BackupDbCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.media.MediaFileScanCompat;
import com.oplus.backuprestore.compat.os.LinearMotorVibratorCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.status.StatusManagerCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.activity.viewmodel.MainTitle;
import com.oplus.foundation.activity.viewmodel.PercentTitle;
import com.oplus.foundation.activity.viewmodel.SubTitle;
import com.oplus.foundation.utils.BackupFileScanner;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.foundation.utils.DeviceValueUtils;

import crypto.CryptoUtils;
import data.DataInfo;
import data.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackupUiFilter2 extends BackupUiFilter {
    public static final String TAG = "BackupUIFilter";

    /**
     * Marker file created on the first plugin update. Only a successful end deletes it directly;
     * on failure it disappears with the deleted root folder, because it lives inside that folder.
     */
    public File tempFile;

    public BackupUiFilter2(Context context, ProgressView handler) {
        super(context, handler);
    }

    @Override
    public void onContextReady(FilterChain.NextFilter nextFilter, Context context) throws Exception {
        // The failure branch of onDataSent treats a state of 0 as a storage or write problem and
        // any other value as a cancel, and the value is also sent to the view as is_cancel.
        state = 1;
        // The deletion runs on its own thread, so it may still be running when
        // super.onContextReady continues the chain; an empty or null rootPath skips it.
        if (!TextUtils.isEmpty(rootPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BackupLogger.debugObject(TAG, "deleteFile mRootPath: " + rootPath);
                    FileUtils.deleteFile(new File(rootPath));
                }
            }).start();
        }
        super.onContextReady(nextFilter, context);
    }

    /**
     * Returns rootPath/tempFile.tmp, creating missing directories and the file itself. Failures
     * are only logged, so the returned File may not exist on disk; the result is null only when
     * rootPath is null.
     */
    public final File createTmpFile(String rootPath) {
        if (rootPath == null) {
            return null;
        }
        File path = new File(rootPath);
        if (!path.exists() && !path.mkdirs()) {
            BackupLogger.error(TAG, "createTmpFile, path.mkdirs failed!");
        }
        File tmpFile = new File(path, "tempFile.tmp");
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                BackupLogger.warn(TAG, "createTmpFile exception :" + e.getMessage());
            }
        }
        return tmpFile;
    }

    /**
     * Does nothing for null or for a file that is already gone; a failed delete is logged, not
     * thrown.
     */
    public final void deleteTmpFile(File tmpFile) {
        if (tmpFile != null) {
            if (tmpFile.exists() && !tmpFile.delete()) {
                BackupLogger.error(TAG, "deleteTmpFile, tmpFile.delete failed!");
            }
        }
    }

    /**
     * Returns true only when at least one plugin finished completely, the root folder still
     * exists, and both the data-info write and the encryption-seed write succeed. The
     * application's data path is set to mRootPath before either write.
     */
    public final boolean saveToDatabase(Context context, String mRootPath) {
        if (TextUtils.isEmpty(mRootPath)) {
            BackupLogger.warn(TAG, "saveToDataBase, mRootPath is null, return false");
            return false;
        }
        boolean result = false;
        BackupRestoreApplication applicationContext = (BackupRestoreApplication) context.getApplicationContext();

        ArrayList<DataInfo> dataInfos = new ArrayList<>();
        VersionInfo versionInfo;

        // Only plugins whose completedCount equals maxCount are recorded, and a plugin with a
        // non-numeric type is skipped instead of failing the save. Example: results {type "3", 5
        // of 5}, {type "x", 2 of 2} and {type "7", 1 of 4} yield a single DataInfo of type 3 with
        // count 5.
        if (results.size() > 0) {
            for (PluginProgress progress : results) {
                if (progress.maxCount == progress.completedCount) {
                    int type;
                    try {
                        type = Integer.parseInt(progress.type);
                    } catch (NumberFormatException e) {
                        BackupLogger.warn(TAG, "saveToDataBase, parse type exception. type: " + progress.type);
                        continue;
                    }
                    dataInfos.add(new DataInfo(-1, type, progress.maxCount, null, null, null, progress.packageName));
                }
            }
        }

        versionInfo = new VersionInfo(-1, Build.MODEL, VersionUtils.getOsVersionName(),
                VersionUtils.getAndroidReleaseName(), Build.VERSION.SDK_INT, OSVersionCompat.getInstance().getOsVersion());
        BackupLogger.debug(TAG, "saveToDataBase , versionInfo : " + versionInfo);

        // With nothing completed the method returns false without touching the database, which
        // sends onDataSent down the failure path and deletes the folder.
        if (!dataInfos.isEmpty()) {
            File file = new File(mRootPath);
            if (!file.exists()) {
                BackupLogger.debug(TAG, "saveToDataBase, mRootPath is deleted, return false");
                return false;
            }
            applicationContext.setDataPath(mRootPath);
            result = BackupDbCompat.getInstance().saveToDataBaseCompatNew(versionInfo, dataInfos);
            // The &= keeps a failed data-info write as false even if the seed write succeeds.
            result &= BackupDbCompat.getInstance().saveEncryptInfo(CryptoUtils.getRandomSeed(), CryptoUtils.getRandomNonce());
        }
        return result;
    }

    @Override
    public void onExecute(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle bundle, boolean isAsync) {

    }

    @Override
    public void onDataSent(FilterChain.NextFilter nextFilter, Bundle bundle, Context applicationContext) throws Exception {
        super.onDataSent(nextFilter, bundle, applicationContext);

        Bundle result = new Bundle();
        Context context = applicationContext.getApplicationContext();

        // Because of short-circuit evaluation, saveToDatabase runs only after isAllSuccessful is
        // true, so a failed backup writes no database records.
        if (isAllSuccessful() && saveToDatabase(context, rootPath)) {
            deleteTmpFile(tempFile);

            result.putInt("percent_visibility", View.VISIBLE);
            result.putBoolean("background_image", true);
            result.putInt("result_image_visibility", View.VISIBLE);
            result.putParcelable("mainTitle", new MainTitle(R.string.backup_success));
            String content = String.format("%d", 100);
            result.putParcelable("percent", new PercentTitle(content));
            result.putBoolean("is_success", true);
            result.putInt("stop_button_text", R.string.btn_completed);

            // The backup item is scanned here only to test for a non-empty size string. The shown
            // subtitle comes from getFolderSubTitle, and with no size the subtitle is hidden.
            if (!TextUtils.isEmpty(BackupFileScanner.getBackupItem(context, new File(rootPath)).sizeString)) {
                result.putParcelable("subTitle", BackupFileScanner.getFolderSubTitle(
                        context, new File(rootPath)));
            } else {
                result.putInt("subTitle_visibility", View.GONE);
            }
        } else {
            result.putInt("percent_visibility", View.VISIBLE);
            result.putBoolean("background_image", false);
            result.putInt("result_image_visibility", View.VISIBLE);
            result.putParcelable("mainTitle", new MainTitle(R.string.backup_fail));
            result.putInt("stop_button_text", R.string.exit);

            if (state == 0) {
                String internalRootDir = PathConstants.INSTANCE.getInternalRootDir();
                // The volume to measure is chosen by substring match of rootPath against the
                // internal root, then the external root. A path under neither sets isUnknownError,
                // which forces the write-error summary. Example: a root on internal storage with
                // 200 MB free gets the storage-full summary, and with 2 GB free it gets the
                // write-error summary.
                boolean inInternal = rootPath.contains(internalRootDir);

                long availableSize = 0;
                boolean isUnknownError = false;

                if (inInternal) {
                    availableSize = StorageSizeUtils.getAvailableSize(internalRootDir);
                } else {
                    String externalRootPath = PathConstants.INSTANCE.getExternalRootPath();
                    if (externalRootPath != null && rootPath.contains(externalRootPath)) {
                        availableSize = StorageSizeUtils.getAvailableSize(externalRootPath);
                    } else {
                        isUnknownError = true;
                    }
                }

                SubTitle subTitle = new SubTitle();
                // 300 MB or less left on the backup storage counts as full
                if (availableSize <= 300 * 1024 * 1024 && !isUnknownError) {
                    subTitle.setFormatResId(DeviceValueUtils.chooseValueForDevice(
                            R.string.backup_complete_summary_storage_full,
                            R.string.backup_complete_summary_storage_full_new));
                } else {
                    subTitle.setFormatResId(R.string.backup_complete_summary_write_error);
                }
                result.putParcelable("subTitle", subTitle);
            } else {
                BackupLogger.info(TAG, "allEnd backup failed, is user cancel.");
            }

            String msg = "allEnd backup failed, delete all files:" + rootPath;
            BackupLogger.errorObject(TAG, msg);
            // The whole root folder is deleted synchronously, including anything just written and
            // the marker file.
            FileUtils.deleteFile(new File(rootPath));
        }
        result.putInt("stop_button_text_enable", 1);
        result.putInt("in_process", 0);
        result.putInt("is_cancel", state);
        handler.updateResultView(result);
        BackupLogger.debugObject(TAG, "allEnd bundle" + bundle);
        // Unregisters this filter by name before the cleanup calls below, which run on both
        // outcomes.
        statusFilter.remove(getFilterName());

        // scan the folder up to and including "Backup"
        String rootDir = rootPath.substring(0, rootPath.indexOf("Backup")) + "Backup";
        // Keeps the prefix up to the first "Backup" and appends it again, so the scan covers the
        // whole Backup tree. Example: "/x/Backup/y/z" gives "/x/Backup".
        MediaFileScanCompat.getInstance().scanPathWithType(rootDir, 1);
        AppDataServiceCompat.getInstance().stopAppDataNativeService();

        // Vibration, crypto key values and the status flag are reset whether the backup succeeded
        // or failed.
        LinearMotorVibratorCompat.getInstance().stop();
        CryptoUtils.resetKeyValues();
        StatusManagerCompat.getInstance().setMelsaRenStatus("0");
    }

    @Override
    public void processData(TransferData transferData, AbsPluginProcessor processor) {
        processor.getEngineConfig();
        super.processData(transferData, processor);
    }

    @Override
    public Bundle getAppPluginParams(TransferData transferData) {
        Bundle extras = new Bundle();
        if (transferData.appPackages != null) {
            // Copies appPackages into the "app_packages" array. When the list is null, the bundle
            // is returned empty rather than with an empty array.
            String[] packages = new String[transferData.appPackages.size()];
            for (int i = 0; i < transferData.appPackages.size(); i++) {
                packages[i] = transferData.appPackages.get(i);
            }
            extras.putStringArray("app_packages", packages);
        }
        return extras;
    }

    @Override
    public int getResultState(boolean isSuccess) {
        // Backup reports 3 on success; the failure value 10 matches the one restore uses.
        return isSuccess ? 3 : 10;
    }

    @Override
    public int getSubTitleResId(int totalCount, int completeCount) {
        // all success, return Backup Success.
        if (totalCount == completeCount) return R.string.backup_success;

        return R.string.backup_restore_app_backup_fail;
    }

    @Override
    public int getDefaultState() {
        // Matches the value onContextReady writes to state.
        return 1;
    }

    @Override
    public void onPluginUpdate(FilterChain.NextFilter nextFilter, PluginInfo pluginInfo, Bundle progressData, Context applicationContext) throws Exception {
        super.onPluginUpdate(nextFilter, pluginInfo, progressData, applicationContext);

        // Runs after the superclass has handled the update, so later updates reuse the file. While
        // rootPath is null the field stays null and creation is retried on the next update.
        if (tempFile == null) {
            tempFile = createTmpFile(rootPath);
        }
    }
}
