// Stand-in for the vendor account SDK's environment helper: this app's package name and version.
package com.platform.usercenter.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AcEnvUtil {
    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
