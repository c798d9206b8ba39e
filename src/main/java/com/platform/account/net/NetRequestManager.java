/*
 * Exposes the library's setup and host lookup through one shared instance. init fills NetGlobals,
 * prepares device and logging state, then restores persisted host configs. The lookup methods
 * resolve a host for a base URL by region, fall back to the default host for an empty region, and
 * return null when no config is held for that base URL.
 */
package com.platform.account.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.cloud.log.CloudNetLog;

import com.platform.account.net.app.AppConfig;
import com.platform.account.net.utils.DeviceEnvironment;

@Keep
public class NetRequestManager {
    private static final String TAG = "NetRequestManager";

    /**
     * The instance is created when this nested class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class NetRequestManagerHolder {
        public static NetRequestManager INSTANCE = new NetRequestManager();

        public static NetRequestManager getInstance() {
            return INSTANCE;
        }
    }

    private NetRequestManager() {
    }

    public static NetRequestManager getInstance() {
        return NetRequestManagerHolder.getInstance();
    }

    /**
     * If either argument is null nothing is initialised, and later lookups find no context or
     * config.
     */
    public void init(Context context, AppConfig appConfig) {
        if (context == null || appConfig == null) {
            Log.e(TAG, "context or appConfig is null");
            return;
        }
        NetGlobals.init(context, appConfig);
        DeviceEnvironment.init(context);
        CloudNetLog.init(context, appConfig.getLogLevel(), appConfig.getLogProvider());
        // Runs last because restoring reads preferences through the context stored by
        // NetGlobals.init and logs through the logger set up just above.
        HostConfigManager.restoreHostConfigs();
    }

    public AppConfig getAppConfig() {
        return NetGlobals.getAppConfig();
    }

    public void setAppConfig(AppConfig appConfig) {
        if (appConfig != null) {
            NetGlobals.setAppConfig(appConfig);
        }
    }

    public String getHostByRegion(String baseUrl, String region, String defaultRegion) {
        if (NetGlobals.getHostConfig(baseUrl) == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        }
        return NetGlobals.getHostConfig(baseUrl).getHostByRegionWithDefault(region, defaultRegion);
    }

    /**
     * Uses the region from the stored app config; with no config or an empty region it returns the
     * default host.
     */
    public String getHostByCurrentRegion(String baseUrl) {
        if (NetGlobals.getAppConfig() == null || TextUtils.isEmpty(NetGlobals.getAppConfig().getRegion())) {
            return getDefaultHost(baseUrl);
        }
        return getHostByRegion(baseUrl, NetGlobals.getAppConfig().getRegion());
    }

    public String getHostByRegion(String baseUrl, String region) {
        if (NetGlobals.getHostConfig(baseUrl) == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        }
        return NetGlobals.getHostConfig(baseUrl).getHostByRegion(region);
    }

    public String getDefaultHost(String baseUrl) {
        if (NetGlobals.getHostConfig(baseUrl) == null) {
            return null;
        }
        return NetGlobals.getHostConfig(baseUrl).getDefaultHost();
    }
}
