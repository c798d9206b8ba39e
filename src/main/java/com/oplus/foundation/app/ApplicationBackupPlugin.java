package com.oplus.foundation.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backs up the user's apps (plugin 16): the preview lists the installed apps, the backup copies
 * each selected app's APK (and its split APKs) into the App folder beside the backup's Data folder,
 * as App/&lt;package&gt;.apk, and lists the packages in App/&lt;backup name&gt;.conf, which the
 * restore side reads.
 */
public class ApplicationBackupPlugin extends BackupPlugin {
    private static final String TAG = "ApplicationBackupPlugin";
    private Context mContext;
    /**
     * Starts empty, so onDestroy without onPrepare reports 0 of 0 as a success.
     */
    private List<String> mPackages = new ArrayList<>();
    private int mCompletedCount;
    /**
     * Set from the service's main thread while onBackup loops on the worker.
     */
    private volatile boolean mIsCancel;
    private volatile boolean mIsPause;
    private final Object mPauseLock = new Object();

    @Override
    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig config) {
        super.onCreate(context, pluginHandler, config);
        mContext = context;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        ArrayList<Bundle> previewList = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        for (ApplicationInfo appInfo : ApplicationBRUtils.getUserAppInfoList(mContext, getBREngineConfig().getSource())) {
            Bundle item = new Bundle();
            item.putString("preview_list_item_title", String.valueOf(pm.getApplicationLabel(appInfo)));
            item.putString("preview_list_item_package", appInfo.packageName);
            item.putLong("preview_apk_size", ApplicationBRUtils.getTotalApkSize(appInfo));
            previewList.add(item);
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList("preview_list", previewList);
        ProgressHelper.putMaxCount(result, previewList.size());
        return result;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        // Missing params or package array give an empty list and a max count of 0.
        Bundle params = bundle == null ? null : bundle.getBundle("params");
        String[] packages = params == null ? null : params.getStringArray("app_packages");
        mPackages = packages == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(packages));
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, mPackages.size());
        return result;
    }

    @Override
    public void onBackup(Bundle bundle) {
        File root = new File(getBREngineConfig().getBackupRootPath());
        // The restore side looks for the apps two levels above the backup folder (<...>/Data/<time>).
        File appDir = new File(root.getParentFile().getParentFile(), "App");
        // A failed mkdirs is only logged; each copy into the folder then fails on its own.
        if (!appDir.exists() && !appDir.mkdirs()) {
            BackupLogger.e(TAG, "onBackup, cannot create " + appDir);
        }
        StringBuilder conf = new StringBuilder();
        for (String pkg : mPackages) {
            // The wait comes before the cancel check, so a cancel during a pause wakes the loop
            // and stops it.
            waitIfPause();
            if (mIsCancel) {
                break;
            }
            ApplicationInfo appInfo = PackageManagerCompat.getInstance().getApplicationInfo(pkg, 0);
            // A package that is no longer installed counts as failed. Split APKs are copied only
            // if the base APK was.
            boolean success = appInfo != null && FileUtils.copyFile(appInfo.publicSourceDir,
                    new File(appDir, pkg + ".apk").getAbsolutePath());
            if (success && appInfo.splitPublicSourceDirs != null) {
                for (int i = 0; i < appInfo.splitPublicSourceDirs.length; i++) {
                    // One failed split marks the package failed, but the remaining splits are
                    // still copied.
                    success &= FileUtils.copyFile(appInfo.splitPublicSourceDirs[i],
                            new File(appDir, pkg + "_split_" + i + ".apk").getAbsolutePath());
                }
            }
            BackupLogger.d(TAG, "onBackup " + pkg + ", success:" + success);
            Bundle progress = new Bundle();
            progress.putString("package_name", pkg);
            if (success) {
                mCompletedCount++;
                // Only fully copied packages go into the conf, so restore sees only those.
                conf.append(pkg).append('\n');
            }
            // Every package sends progress, but the completed count covers successes only.
            ProgressHelper.putBRResult(progress, success ? ProgressHelper.BR_RESULT_SUCCESS : ProgressHelper.BR_RESULT_FAILED);
            ProgressHelper.putMaxCount(progress, mPackages.size());
            ProgressHelper.putCompletedCount(progress, mCompletedCount);
            getPluginHandler().updateProgress(progress);
        }
        // The conf is written even after a cancel and lists the packages done so far.
        if (!FileUtils.writeContentToFile(new File(appDir, root.getName() + ".conf"), conf.toString())) {
            BackupLogger.e(TAG, "onBackup, write conf failed");
        }
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle result = new Bundle();
        // Success requires no cancel and every package copied.
        ProgressHelper.putBRResult(result, !mIsCancel && mCompletedCount == mPackages.size()
                ? ProgressHelper.BR_RESULT_SUCCESS : ProgressHelper.BR_RESULT_FAILED);
        ProgressHelper.putMaxCount(result, mPackages.size());
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        return result;
    }

    @Override
    public void onPause(Bundle bundle) {
        mIsPause = true;
    }

    @Override
    public void onContinue(Bundle bundle) {
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        mIsCancel = true;
        // Also wakes a paused loop so that it can see the cancel.
        onContinue(bundle);
    }

    private void waitIfPause() {
        synchronized (mPauseLock) {
            // The loop rechecks after each wake-up. A cancel ends the wait even if the pause flag
            // stays set.
            while (mIsPause && !mIsCancel) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait, and the backup goes on as if continued.
                    return;
                }
            }
        }
    }
}
