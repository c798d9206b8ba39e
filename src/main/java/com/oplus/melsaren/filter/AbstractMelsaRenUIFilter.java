/*
 * Base for UI filters in the transfer filter chain that share transfer state, a thermal-level
 * broadcast receiver and a completion tip for the old phone. processData forwards to DefaultFilter
 * and, on its first call, creates and registers the receiver. unregisterThermalReceiver releases
 * the receiver and clears receiverRegistered, so a later processData registers a fresh one.
 * buildOldPhoneTip reads transferData.appPackages and the installed app labels to choose a string
 * resource. isSupported reports the volatile finished flag, which this class never sets itself.
 */
package com.oplus.melsaren.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.receiver.ThermalLevelReceiver;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chain.DefaultFilter;
import app.plugin.AbsPluginProcessor;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;

/**
 * <p>
 * This abstract class defines some melsaRen common ui related logic shared by the concrete UI filters.
 */
public abstract class AbstractMelsaRenUIFilter extends DefaultFilter {
    public static final String TAG = "AbstractMelsaRenUIFilter";
    @Nullable
    public AbsMelsaRenPluginProcessor processor;
    public final Gson gson = new Gson();
    public static final String WIFI_DISCONNECT_KEY = "wifi_disconnect";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Extra info for the given transfer data, null by default; subclasses may override it.
     *
     * @param transferData {@link TransferData}
     * @return {@link Bundle} extras.
     */
    public Bundle getTransferExtras(final TransferData transferData) {
        return null;
    }

    @Override
    public String getFilterName() {
        return TAG;
    }

    @Override
    public void onActivityAttach(final Activity activity) {
    }

    @Override
    public boolean isSupported() {
        // The filter counts as supported only once finished is set; the flag is volatile so a
        // write from another thread is seen here.
        return finished;
    }

    public TransferData transferData;
    public volatile boolean finished;

    public Handler handler2;
    public String selectedPackage;
    public String currentPackage;

    public AbstractMelsaRenUIFilter(final ProgressView handler) {
        super(handler);
    }

    public volatile long lastEventTime = -1L;
    public HashMap<String, Boolean> appCloneStatus = new HashMap<>();
    public HashMap<String, Boolean> pendingStatus = new HashMap<>();
    public boolean filterEnabled = false;
    /**
     * Read by isNeedRestore; the onNeedRestoreChanged hook in this class is empty and does not
     * write it.
     */
    public boolean needRestore;
    public boolean receiverRegistered;
    public BroadcastReceiver thermalReceiver;

    @Override
    public void processData(final TransferData transferData, final AbsPluginProcessor absPluginProcessor) {
        super.processData(transferData, absPluginProcessor);
        // The flag keeps processData, which may run many times, from creating and registering more
        // than one receiver.
        if (!receiverRegistered) {
            thermalReceiver = new ThermalLevelReceiver();
            // Registration happens only when isOplusOs is true, yet receiverRegistered is set
            // either way, so on other systems the receiver is created once and never registered.
            if (OSVersionCompat.getInstance().isOplusOs()) {
                IntentFilter thermalFilter = new IntentFilter("oplus.intent.action.THERMAL_LEVEL_CHANGE");
                // RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to this receiver.
                BackupRestoreApplication.getAppContext().registerReceiver(
                        thermalReceiver, thermalFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            receiverRegistered = true;
        }
    }

    @Override
    public void setHandler(final ProgressView handler) {
        super.setHandler(handler);
    }

    /**
     * An app counts only if its package is in transferData.appPackages and getAppLabel finds a
     * non-empty label. Example: both WECHAT_PACKAGE and QQ_PACKAGE count gives
     * clone_completed_old_phone_tip_3 with both labels; only QQ_PACKAGE counts gives
     * clone_completed_old_phone_tip with its label. Neither counting gives null, as does null
     * transferData or a null package list.
     */
    public String buildOldPhoneTip(Context context) {
        if (transferData == null || transferData.appPackages == null) {
            return null;
        }
        String wechatName = getAppLabel(context, WECHAT_PACKAGE);
        String qqName = getAppLabel(context, QQ_PACKAGE);
        boolean hasWechat = transferData.appPackages.contains(WECHAT_PACKAGE) && !TextUtils.isEmpty(wechatName);
        boolean hasQQ = transferData.appPackages.contains(QQ_PACKAGE) && !TextUtils.isEmpty(qqName);
        if (hasWechat && hasQQ) {
            return context.getString(R.string.clone_completed_old_phone_tip_3, wechatName, qqName);
        }
        if (hasWechat) {
            return context.getString(R.string.clone_completed_old_phone_tip, wechatName);
        }
        if (hasQQ) {
            return context.getString(R.string.clone_completed_old_phone_tip, qqName);
        }
        return null;
    }

    /**
     * Returns the label from PackageManager, or an empty string when the package is not installed,
     * which buildOldPhoneTip treats as absent.
     */
    public final String getAppLabel(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = manager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return manager.getApplicationLabel(info).toString();
    }

    public List<String> getUnfinishedKeys() {
        List<String> result = new ArrayList<>();
        // Collects keys whose value is false, in HashMap iteration order; each value must be
        // non-null because it is unboxed, and an empty map gives an empty list.
        for (Map.Entry<String, Boolean> entry : pendingStatus.entrySet()) {
            if (!entry.getValue()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public boolean isNeedRestore() {
        return needRestore;
    }

    public void onNeedRestoreChanged(final boolean needRestore) {
    }

    public void unregisterThermalReceiver() {
        // A second call does nothing because the flag is cleared below.
        if (receiverRegistered && thermalReceiver != null) {
            try {
                BackupRestoreApplication.getAppContext().unregisterReceiver(thermalReceiver);
            } catch (IllegalArgumentException e) {
                BackupLogger.warn(TAG, "unregisterThermalReceiver " + e);
            }
            receiverRegistered = false;
        }
    }
}
