package com.oplus.melsaren.msg;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.oplus.foundation.BackupRestoreApplication;

import java.util.ArrayList;
import java.util.List;

import app.optimize.legacy.OldPhoneAppOptimizer;

/**
 * App install optimisation policy: read from the feature config (rom update), sent between the
 * phones as JSON (MSG_APP_OPTIMIZE_POLICY / MSG_NEW_PHONE_APP_OPTIMIZE_POLICY). The model added last
 * while parsing is the current one.
 */
public class AppOptimizePolicy {
    /** appType: 1 super app, 2 frequent app, 3 low-frequent app, 4 other */
    public static final int APP_TYPE_SUPER = 1;
    public static final int APP_TYPE_FREQUENT = 2;
    public static final int APP_TYPE_LOW_FREQUENT = 3;
    public static final int APP_TYPE_OTHER = 4;

    public static final int OPTIMIZE_MODE_NORMAL = 0;
    public static final int OPTIMIZE_MODE_SPEED_PROFILE = 1;
    public static final int OPTIMIZE_MODE_EXTRACT = 2;
    /**
     * The modes are single values. The name methods know only 0, 1, 2 and 4, so 3 prints as
     * "unknown(3)".
     */
    public static final int OPTIMIZE_MODE_SPEED = 4;

    @Expose
    private long rusTime;
    @Expose
    private boolean enable;
    @Expose
    private final List<OptimizeModel> models = new ArrayList<>();
    @Expose
    private OptimizeModel curModel;
    @Expose
    private boolean newPhoneHasSystemFunction;
    @Expose
    private String newPhoneVdexVersion;

    /**
     * Starts disabled with no model, so isPolicyEnable and every app check stay false until a
     * model is added.
     */
    public AppOptimizePolicy(long rusTime) {
        this.rusTime = rusTime;
    }

    public long getRusTime() {
        return rusTime;
    }

    public void setRusTime(long rusTime) {
        this.rusTime = rusTime;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The policy and its current model are both enabled. */
    public boolean isPolicyEnable() {
        return enable && curModel != null && curModel.getEnable();
    }

    /**
     * Each added model replaces the current one; earlier ones remain only in models.
     */
    public void addModel(OptimizeModel model) {
        models.add(model);
        curModel = model;
    }

    public OptimizeModel getCurModel() {
        return curModel;
    }

    public boolean getNewPhoneHasSystemFunction() {
        return newPhoneHasSystemFunction;
    }

    public void setNewPhoneHasSystemFunction(boolean hasSystemFunction) {
        this.newPhoneHasSystemFunction = hasSystemFunction;
    }

    public String getNewPhoneVdexVersion() {
        return newPhoneVdexVersion;
    }

    public void setNewPhoneVdexVersion(String vdexVersion) {
        this.newPhoneVdexVersion = vdexVersion;
    }

    /** A vdex made here only helps when the new phone runs the same vdex version. */
    public boolean getSupportVdex() {
        // A null or empty version from the new phone means no vdex support, whatever this phone's
        // version is.
        return !TextUtils.isEmpty(newPhoneVdexVersion) && newPhoneVdexVersion.equals(
                OldPhoneAppOptimizer.INSTANCE.getVexVersion(BackupRestoreApplication.getAppContext(), false));
    }

    public boolean isEnableSuperAppSpeedMode() {
        return curModel != null && curModel.getSuperAppSpeedMode();
    }

    public int getTemperatureThreshold() {
        // Without a model the threshold is Integer.MAX_VALUE, not 0.
        return curModel != null ? curModel.getTempThreshold() : Integer.MAX_VALUE;
    }

    public boolean isSuperApp(String pkgName) {
        return curModel != null && contains(curModel.getSuperAppList(), pkgName);
    }

    public boolean isFrequentApp(String pkgName) {
        // The blacklist removes an app from the frequent group only, so getAppType goes on to try
        // low-frequent.
        return curModel != null && contains(curModel.getFrequentAppList(), pkgName)
                && !contains(curModel.getFrequentAppBlackList(), pkgName);
    }

    public boolean isLowFrequentApp(String pkgName) {
        // Low-frequent needs the model's extract switch on as well as the list entry.
        return curModel != null && curModel.getLowFrequentEnableExtract()
                && contains(curModel.getLowFrequentAppList(), pkgName);
    }

    public int getAppType(String pkgName) {
        // The order sets precedence: an app on both the super and frequent lists is super.
        if (isSuperApp(pkgName)) {
            return APP_TYPE_SUPER;
        } else if (isFrequentApp(pkgName)) {
            return APP_TYPE_FREQUENT;
        } else if (isLowFrequentApp(pkgName)) {
            return APP_TYPE_LOW_FREQUENT;
        }
        return APP_TYPE_OTHER;
    }

    public boolean isOsSupportSpeedSuperApp(int osVersion) {
        // OS versions match as decimal strings, so 30 matches "30" only, not "30.0" or " 30".
        return curModel != null && contains(curModel.getSuperAppSpeedSupportOsList(), String.valueOf(osVersion));
    }

    public boolean isOsSupportExtractLowFrequentApp(int osVersion) {
        return curModel != null && contains(curModel.getLowFrequentAppExtractModeOsList(), String.valueOf(osVersion));
    }

    public boolean isOsSupportMergeVdex(int osVersion) {
        return curModel != null && contains(curModel.getSupportMergeVdexOsList(), String.valueOf(osVersion));
    }

    public boolean isOsSupportMergeProfile(int osVersion) {
        return curModel != null && contains(curModel.getSupportMergeProfileOsList(), String.valueOf(osVersion));
    }

    /** Deep copy: the models are copied, the current one stays current. */
    public AppOptimizePolicy copy() {
        AppOptimizePolicy policy = new AppOptimizePolicy(rusTime);
        policy.enable = enable;
        for (OptimizeModel model : models) {
            OptimizeModel copied = model.copy();
            policy.models.add(copied);
            // Identity, not equality: only the model object that is current maps to its copy.
            if (model == curModel) {
                policy.curModel = copied;
            }
        }
        // After JSON parsing, curModel is its own object and matches none in models, so it is
        // copied on its own.
        if (policy.curModel == null && curModel != null) {
            policy.curModel = curModel.copy();
        }
        policy.newPhoneHasSystemFunction = newPhoneHasSystemFunction;
        policy.newPhoneVdexVersion = newPhoneVdexVersion;
        return policy;
    }

    /**
     * A null list or a null name counts as absent rather than failing.
     */
    private static boolean contains(List<String> list, String value) {
        return list != null && value != null && list.contains(value);
    }

    public static String toAppTypeName(int appType) {
        switch (appType) {
            case APP_TYPE_SUPER:
                return "super";
            case APP_TYPE_FREQUENT:
                return "frequent";
            case APP_TYPE_LOW_FREQUENT:
                return "lowFrequent";
            case APP_TYPE_OTHER:
                return "other";
            default:
                return "unknown(" + appType + ")";
        }
    }

    public static String toOptimizeModeName(int optimizeMode) {
        return optimizeMode2String(optimizeMode);
    }

    public static String optimizeMode2String(int optimizeMode) {
        switch (optimizeMode) {
            case OPTIMIZE_MODE_NORMAL:
                return "normal";
            case OPTIMIZE_MODE_SPEED_PROFILE:
                return "speed-profile";
            case OPTIMIZE_MODE_EXTRACT:
                return "extract";
            case OPTIMIZE_MODE_SPEED:
                return "speed";
            default:
                return "unknown(" + optimizeMode + ")";
        }
    }

    @Override
    public String toString() {
        return "AppOptimizePolicy(rusTime=" + rusTime + ", enable=" + enable + ", curModel=" + curModel
                + ", models=" + models.size() + ", newPhoneHasSystemFunction=" + newPhoneHasSystemFunction
                + ", newPhoneVdexVersion=" + newPhoneVdexVersion + ")";
    }
}
