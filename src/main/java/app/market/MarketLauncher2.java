/*
 * Builds an explicit intent for the market app picked by MarketPackageUtils.getMarketPackage,
 * carrying the given url as data with an action and MIME type from PackageNames.lookup, then
 * starts it as an activity or as a service. Each launcher first asks the package manager which
 * components match, starts only the first match and returns false when nothing matches, so callers
 * can fall back to another route.
 */
package app.market;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import util.PackageNames;

/**
 * 市场Activity或Service启动器
 */
public class MarketLauncher2 {

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String value) {
        // Both null and "" count as empty, while a string holding only spaces does not.
        return value == null || value.isEmpty();
    }

    /**
     * 启动市场Activity
     */
    public static boolean launchActivity(Context context, String url) {
        Intent marketIntent = new Intent();
        marketIntent.setAction(PackageNames.lookup("Y29tLm9wcG8ubWFpbi5BQ1RJT05fTEFVTkNI"));
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no market package is installed, getMarketPackage returns null, so the intent is not
        // limited to one package and the query below may match any app that handles this action
        // and type.
        marketIntent.setPackage(MarketPackageUtils.getMarketPackage(context));
        marketIntent.setDataAndType(Uri.parse(url), PackageNames.lookup("b3Bwby9sYXVuY2g="));

        // 32 is the value of PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the
        // default category are listed.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(marketIntent, 32);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            ResolveInfo resolveInfo = resolveInfos.get(0);
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            // The copy keeps action, data, type and flags, and the explicit component makes the
            // first match open directly without a chooser.
            Intent intent = new Intent(marketIntent);
            intent.setComponent(componentName);
            // An Activity caller gets a result back under request code 1000; any other context
            // uses plain startActivity, which is why FLAG_ACTIVITY_NEW_TASK was set above.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 1000);
            } else {
                context.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * 启动市场Service
     */
    public static boolean startService(Context context, String url) {
        Intent marketIntent = new Intent();
        marketIntent.setAction(PackageNames.lookup("Y29tLm9wcG8ubWFpbi5BQ1RJT05fTEFVTkNI"));
        marketIntent.setPackage(MarketPackageUtils.getMarketPackage(context));
        marketIntent.setDataAndType(Uri.parse(url), PackageNames.lookup("b3Bwby9sYXVuY2g="));

        // Same query as launchActivity with the same flag value, but over services, so the
        // component comes from serviceInfo instead of activityInfo.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(marketIntent, 32);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            ResolveInfo resolveInfo = resolveInfos.get(0);
            ComponentName componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
            Intent intent = new Intent(marketIntent);
            intent.setComponent(componentName);
            context.startService(intent);
            return true;
        }
        return false;
    }

}
