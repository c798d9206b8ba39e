/*
 * Builds AppInfo records, labels and icons for installed packages and for apk files on disk, and
 * starts the system install and uninstall screens. For an apk file, the package is parsed by
 * getApplicationPackage. Its label and icon are then read through a Resources object built over
 * the archive's own assets. An icon is taken from the installed app's launcher activity first,
 * when one exists for the same package name. That lookup goes through the launcher activity list
 * held in sApps, which getApplicationDrawable fills on first use and clearCache drops.
 */
package com.coloros.commons.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.coloros.compatibility.OppoPackageParser;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PMUtils {

    /**
     * Launcher activities from the last PackageManager query, held softly so the system may
     * reclaim the list under memory pressure; when it is gone, getApplicationDrawable queries
     * again, and clearCache forces a fresh query so apps installed since are seen.
     */
    private static SoftReference<List<ResolveInfo>> sApps;

    /**
     * Get application information from the given {@link PackageInfo}.
     * @param context {@link Context} of the given op.
     * @param packageInfo {@link PackageInfo} of the given op.
     * @return an {@link AppInfo} object which has encapsulated application information by
     * {@link PackageInfo}.
     * @throws NullPointerException if context or packageInfo is null.
     */
    public static AppInfo getAppInfoByPackageInfo(Context context, PackageInfo packageInfo) {
        if (packageInfo == null || context == null) {
            throw new NullPointerException();
        }
        AppInfo appInfo = new AppInfo();
        PackageManager pm = context.getPackageManager();
        appInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm));
        appInfo.setPackageName(packageInfo.packageName);
        appInfo.setVersionName(packageInfo.versionName);
        appInfo.setVersionCode(packageInfo.versionCode);
        appInfo.setApplicationInfo(packageInfo.applicationInfo);
        Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
        // A non-bitmap drawable is drawn into a bitmap; only a null drawable falls through to
        // decoding the icon resource.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            appInfo.setIcon(bitmapDrawable.getBitmap());
        } else if (drawable != null) {
            // Drawables without an intrinsic size (for example plain color drawables) report -1,
            // and createBitmap rejects a width or height of 0 or less, so such icons become a 1x1
            // bitmap instead of throwing.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawable.draw paints into its bounds, which start empty; without this the bitmap
            // would stay blank.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            appInfo.setIcon(bitmap);
        } else {
            // If no icon was loaded then decode the icon resource of the
            // application instead.
            appInfo.setIcon(BitmapFactory.decodeResource(context.getResources(),
                    packageInfo.applicationInfo.icon));
        }
        return appInfo;
    }

    /**
     * Get application information through given provided application path.
     * @param context the {@link Context} of the given op.
     * @param path the path of the given application
     * @return {@link AppInfo} object of the given path.
     */
    public static AppInfo getAppInfoByPath(Context context, String path) {
        // A null package (unreadable or unparsable file) leaves every AppInfo field unset, so
        // callers get an empty object rather than null.
        PackageParser.Package pkg = getApplicationPackage(context, path);
        AppInfo appInfo = new AppInfo();
        Bitmap bitMap = null;
        if (pkg != null) {
            Resources res = context.getResources();
            // Resource ids in the parsed package belong to the archive, not to this app, so a
            // separate AssetManager over the apk path is needed to resolve them; the caller's
            // display metrics and configuration make the label and icon match the current locale
            // and density.
            AssetManager assmgr = new AssetManager();
            assmgr.addAssetPath(path);
            Resources tmpRes = new Resources(assmgr,
                    res.getDisplayMetrics(), res.getConfiguration());
            ApplicationInfo appInfoByPkg = pkg.applicationInfo;
            // A labelRes of 0 means the manifest gave no label resource, and the app name stays
            // unset.
            if (appInfoByPkg.labelRes != 0) {
                try {
                    appInfo.setAppName(tmpRes.getText(appInfoByPkg.labelRes));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The installed app's launcher icon wins over the archive's icon; the archive resource
            // is only read when no launcher activity of that package is found.
            Drawable appDrawable = getApplicationDrawable(context, appInfoByPkg.packageName);
            if (appDrawable == null) {
                Drawable drawable;
                try {
                    drawable = tmpRes.getDrawable(appInfoByPkg.icon);
                    // Archive icons that are not bitmap drawables (vector or adaptive icons, for
                    // instance) leave bitMap null.
                    if (drawable != null && drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                        bitMap = bitmapDrawable.getBitmap();
                    }
                }  catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                if (appDrawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)appDrawable;
                    // Use a copy of the installed application's icon bitmap.
                    bitMap = Bitmap.createBitmap(bitmapDrawable.getBitmap());
                }
            }
            // May be null when neither source gave a bitmap icon; unlike getAppInfoByPackageInfo,
            // no version code is set here.
            appInfo.setIcon(bitMap);
            appInfo.setVersionName(pkg.mVersionName);
            appInfo.setPackageName(appInfoByPkg.packageName);
            appInfo.setApplicationInfo(appInfoByPkg);
        }
        return appInfo;
    }

    /**
     * Check the package of an apk file against the installed packages.
     * @param context {@link Context} of the caller.
     * @param path the apk path.
     * @return false if the package of the apk is installed or has no package name,
     * true otherwise.
     */
    public static boolean isApkInstalled(Context context, String path) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // An unreadable or unparsable archive gives null here and falls through to return
            // true.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String packageName = packageInfo.packageName;
                if (TextUtils.isEmpty(packageName)) {
                    return false;
                }
                // Throws NameNotFoundException when no package of that name is known, which is
                // caught below as "not installed"; reaching the next line means it is installed.
                // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept.
                packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return true;
    }

    /**
     * Reads the label text from the apk's own resources; returns null when pkg is null, has no
     * label resource, or the resource cannot be found. The archive Resources are built before the
     * null check, so path is used even when pkg is null.
     */
    public static String getApplicationLabel(PackageParser.Package pkg, Context context,
                                             String path) {
        CharSequence label = null;

        Resources res = context.getResources();
        AssetManager assmgr = new AssetManager();
        assmgr.addAssetPath(path);
        Resources tmpRes = new Resources(assmgr,
                res.getDisplayMetrics(), res.getConfiguration());
        if (pkg != null) {
            ApplicationInfo appInfo = pkg.applicationInfo;
            if (appInfo.labelRes != 0) {
                try {
                    label = tmpRes.getText(appInfo.labelRes);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        if (label != null) {
            return label.toString();
        } else {
            return null;
        }
    }

    /**
     * Same icon choice as getAppInfoByPath: installed launcher icon copied if it is a bitmap,
     * otherwise the archive's icon resource if that is a bitmap, else null.
     */
    public static Bitmap getApplicationIcon(Context context, String path,
                                            PackageParser.Package pkg) {
        Bitmap bitMap = null;

        Resources res = context.getResources();
        AssetManager assmgr = new AssetManager();
        assmgr.addAssetPath(path);
        Resources tmpRes = new Resources(assmgr,
                res.getDisplayMetrics(), res.getConfiguration());
        if (pkg != null) {
            ApplicationInfo appInfo = pkg.applicationInfo;
            //get from installed app
            Drawable appDrawable = getApplicationDrawable(context, appInfo.packageName);
            if (appDrawable == null) {
                Drawable drawable;
                try {
                    drawable = tmpRes.getDrawable(appInfo.icon);
                    if (drawable != null && drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        bitMap = bitmapDrawable.getBitmap();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                if (appDrawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) appDrawable;
                    bitMap = Bitmap.createBitmap(bitmapDrawable.getBitmap());
                }
            }
        }
        return bitMap;
    }

    /**
     * Linear scan of the cached launcher activities; the first activity whose package matches
     * supplies the icon, so an app with several launcher entries yields only the first one's icon.
     * Returns null for an empty name or when no launcher activity belongs to the package.
     */
    private static Drawable getApplicationDrawable(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Get all launcher activities, cached in a soft reference.
        List<ResolveInfo> apps = null;
        if (sApps != null && sApps.get() != null) {
            apps = sApps.get();
        } else {
            // The result is cached even when empty, so later lookups reuse it until the reference
            // is cleared.
            apps = pm.queryIntentActivities(mainIntent, 0);
            sApps = new SoftReference<List<ResolveInfo>>(apps);
        }
        if (apps != null) {
            for (int i = 0, count = apps.size(); i < count; i++) {
                ResolveInfo app = apps.get(i);
                if (app != null && app.activityInfo != null) {
                    if (packageName.equals(app.activityInfo.packageName)) {
                        return app.activityInfo.loadIcon(pm);
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Parses the archive with default display metrics rather than the device's, and with flags 0;
     * any exception from parsing is swallowed and yields null.
     */
    public static PackageParser.Package getApplicationPackage(Context context, String path) {
        PackageParser.Package pkg = null;

        PackageParser packageParser = OppoPackageParser.createPackageParser(path);
        File sourceFile = new File(path);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();

        try {
            pkg = OppoPackageParser.parsePackage(packageParser,
                    sourceFile, 0, path, metrics);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return pkg;

    }

    /**
     * Install the application by a intent through the provided apk path.
     * @param context {@link Context} of the caller.
     * @param path the apk path.
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // An ACTION_VIEW with the package-archive MIME type hands the file to the system
        // installer; nothing happens when the file does not exist.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void uninstallApk(Context context, String path, Toast toast) {
        PackageManager pkm = context.getPackageManager();
        // The toast is shown only when the archive cannot be parsed; an empty package name returns
        // silently.
        PackageInfo packageInfo = pkm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            if (toast != null) {
                toast.show();
            }
            return;
        }
        String packageName = packageInfo.packageName;
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // ACTION_DELETE with a "package:" URI names the installed package whose uninstall screen
        // opens; the apk file itself is only read for its package name.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }

    /**
     * Drops the cached launcher list so the next icon lookup queries PackageManager again.
     */
    public static void clearCache() {
        if (sApps != null) {
            sApps.clear();
            sApps = null;
        }
    }
}
