/*
 * Finds the market app, which may be installed under MARKET_PACKAGE or under the alternate name
 * from PackageNames.getAlternatePackage, and reads version codes so callers can gate features on a
 * minimum version. Lookups turn a missing package into false, 0 or null rather than an exception,
 * and the version checks read 0 as "not installed". MarketLauncher2 uses getMarketPackage to
 * choose the package its intents target.
 */
package app.market;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import util.PackageNames;

/**
 * 市场包相关操作
 */
public class MarketPackageUtils {

    /**
     * Thresholds meant to be passed as needVersionCode to isMarketVersionAtLeast.
     */
    public static final int MIN_VERSION_5100 = 5100;
    public static final int MIN_VERSION_4600 = 4600;
    public static final int MIN_VERSION_4550 = 4550;
    public static final int MIN_VERSION_390 = 390;
    public static final String MARKET_PACKAGE = "com.heytap.market";

    /**
     * Each list extends the one before it: PRE_DOWNLOAD_PATHS adds "/predown" and WEB_PATHS adds
     * "/web" on top of that.
     */
    public static final String[] BASE_PATHS = {"/dt", "/dtd", "/search", "/searchd", "/home"};
    public static final String[] PRE_DOWNLOAD_PATHS = {"/dt", "/dtd", "/search", "/searchd", "/home", "/predown"};
    public static final String[] WEB_PATHS = {"/dt", "/dtd", "/search", "/searchd", "/home", "/predown", "/web"};

    /**
     * 判断指定包名的应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their data, so
            // those count as installed here; any exception, including a missing package, yields
            // false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return packageInfo != null;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 判断市场版本是否大于等于指定版本
     */
    public static boolean isMarketVersionAtLeast(Context context, int needVersionCode) {
        int versionCode = getMarketVersionCode(context);
        // Because 0 means the package was not found, a call with needVersionCode 0 still returns
        // false when the market is absent, unlike a plain comparison.
        if (versionCode == 0) {
            return false;
        }
        return versionCode >= needVersionCode;
    }

    /**
     * 判断指定包名的应用版本是否大于等于指定版本
     */
    public static boolean isPackageVersionAtLeast(Context context, String packageName, int needVersionCode) {
        int versionCode = getPackageVersionCode(context, packageName);
        if (versionCode == 0) {
            return false;
        }
        return versionCode >= needVersionCode;
    }

    /**
     * 获取市场包名
     */
    public static String getMarketPackage(Context context) {
        // MARKET_PACKAGE wins when both names are installed; getMarketVersionCode checks them in
        // the reverse order.
        if (isPackageInstalled(context, MARKET_PACKAGE)) {
            return MARKET_PACKAGE;
        } else if (isPackageInstalled(context, PackageNames.getAlternatePackage())) {
            return PackageNames.getAlternatePackage();
        }
        return null;
    }

    /**
     * 获取市场版本code，先查备用包名，找不到时再查市场包名
     */
    public static int getMarketVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PackageNames.getAlternatePackage(), 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (Exception e) {
            // Only a missing alternate package triggers the lookup of MARKET_PACKAGE; any other
            // exception leaves the result at 0.
            if (e instanceof PackageManager.NameNotFoundException) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
                    if (info != null) {
                        versionCode = info.versionCode;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return versionCode;
    }

    /**
     * 获取指定包名的应用版本code
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
