// Stand-in for the cloud SDK's intent helper: turns an implicit service intent into an explicit one when exactly one service answers it, else null.
package com.heytap.cloud.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class ServiceIntentHelper {
    private ServiceIntentHelper() {
    }

    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (infos == null || infos.size() != 1) {
            return null;
        }
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(infos.get(0).serviceInfo.packageName, infos.get(0).serviceInfo.name));
        return explicitIntent;
    }

    public static Intent getServiceIntent(Context context, Intent implicitIntent) {
        return getExplicitIntent(context, implicitIntent);
    }
}
