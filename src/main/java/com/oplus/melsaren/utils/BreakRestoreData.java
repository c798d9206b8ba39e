/*
 * Holds the saved state of an interrupted restore: the restore folder, the selected data types,
 * three per-app lists (package, label, APK path at the same index) and the paired version string.
 * The fields are final, but the lists are kept by reference, so a caller that changes a returned
 * list changes this object. The string constants name the bundle and extra keys used when these
 * values are packed into an intent.
 */
package com.oplus.melsaren.utils;

import java.util.ArrayList;

public class BreakRestoreData {
    public final String restorePath;
    public final ArrayList<String> types;
    public final ArrayList<String> labels;
    public final ArrayList<String> packageNames;
    public final ArrayList<String> apkPathList;
    public final String pairedVersion;
    public static final String EXTRA_BREAK_RESTORE_DATA = "break_restore_data";
    public static final String KEY_SELECTED_TYPE = "selected_type";
    public static final String KEY_SELECTED_APP_PACKAGES = "selected_app_packages";
    public static final String KEY_SELECTED_APP_LABEL = "selected_app_label";
    public static final String KEY_SELECTED_APK_PATH = "selected_apk_path";
    public static final String KEY_PAIRED_VERSION = "paired_version";

    /**
     * Arguments come in the order packageNames, labels, apkPathList, which differs from the field
     * order, so callers must pass package names before labels.
     */
    public BreakRestoreData(String restorePath, ArrayList<String> types,ArrayList<String> packageNames,ArrayList<String> labels,ArrayList<String> apkPathList,String pariedVersion){
        this.restorePath = restorePath;
        this.types = types;
        this.packageNames = packageNames;
        this.labels = labels;
        this.apkPathList = apkPathList;
        this.pairedVersion = pariedVersion;
    }

    public ArrayList<String> getApkPathList() {
        return apkPathList;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public ArrayList<String> getPackageNames() {
        return packageNames;
    }

    public String getRestorePath() {
        return restorePath;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public String getPairedVersion() {
        return pairedVersion;
    }
}
