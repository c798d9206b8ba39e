/*
 * Holds process-wide static state: the application context, the app config and a concurrent table
 * of host configs keyed by base URL. init must run before anything that calls getContext, such as
 * the preference reads in HostConfigManager.
 */
package com.platform.account.net;

import android.content.Context;

import app.cloud.log.CloudNetLog;

import com.platform.account.net.app.AppConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

import hostconfig.HostConfig;

public class NetGlobals {
    public static final String TAG = "AppContext";
    public static AppConfig appConfig;
    public static Context context;
    public static Map<String, HostConfig> hostConfigs = new ConcurrentHashMap();

    /**
     * Lookups reduce baseUrl to scheme and host, dropping path, query and any explicit port; if
     * parsing fails or gives null the raw string is the key, and a null baseUrl yields null.
     */
    public static HostConfig getHostConfig(String baseUrl) {
        if (baseUrl == null) {
            return null;
        }
        // Configs are keyed by the base URL reduced to scheme and host
        try {
            HttpUrl parse = HttpUrl.parse(baseUrl);
            if (parse != null) {
                baseUrl = new HttpUrl.Builder().scheme(parse.scheme()).host(parse.host()).build().toString();
            }
        } catch (Exception e) {
            CloudNetLog.warn(TAG, "exception = " + e.getMessage());
        }
        return hostConfigs.get(baseUrl);
    }

    /**
     * Null keys or values are logged and ignored, since ConcurrentHashMap would reject them with
     * an exception; the key is stored exactly as given.
     */
    public static void putHostConfig(String baseUrl, HostConfig hostConfig) {
        if (baseUrl == null || hostConfig == null) {
            CloudNetLog.warn(TAG, "baseUrl or hostConfig is null");
        } else {
            hostConfigs.put(baseUrl, hostConfig);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(AppConfig config) {
        appConfig = config;
    }

    public static void init(Context appContext, AppConfig config) {
        context = appContext;
        appConfig = config;
    }
}
