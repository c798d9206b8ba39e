/*
 * Gives the app one shared entry point for start-up and for choosing request hosts. init stores
 * the AppConfig through ConfigHolder.e and then calls ConfigUtils, CloudLogger.e and
 * ModuleBootstrap in turn. The host lookups read what ConfigHolder.c() and ConfigHolder.a()
 * return, and give null or the default host when those are null or the region is empty.
 */
package com.oplus.modularkit.request;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.oplus.modularkit.request.app.AppConfig;
import com.oplus.modularkit.request.utils.ConfigUtils;

import z7.CloudLogger;

@Keep
public class NetRequestManager {
    private static final String TAG = "NetRequestManager";

    private NetRequestManager() {

    }

    /**
     * The holder class is initialized only on the first call here, so the JVM's
     * class-initialization rules create INSTANCE lazily and exactly once.
     */
    public static NetRequestManager getInstance() {
        return InstanceHolder.get();
    }

    public String getDefaultHost() {
        return ConfigHolder.c() == null ? null : ConfigHolder.c().a();
    }

    public String getHostByRegion(String region) {
        if (ConfigHolder.c() == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost();
        }
        return ConfigHolder.c().b(region);
    }

    /**
     * An empty region returns getDefaultHost(); defaultHost is passed on only together with a
     * non-empty region.
     */
    public String getHostByRegion(String region, String defaultHost) {
        if (ConfigHolder.c() == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost();
        }
        return ConfigHolder.c().c(region,defaultHost);
    }

    /**
     * Falls back to getDefaultHost() when ConfigHolder.a() is null or its region is empty;
     * otherwise it delegates to getHostByRegion, which can still return null when ConfigHolder.c()
     * is null.
     */
    public String getHostByCurrentRegion() {
        if (ConfigHolder.a() == null || TextUtils.isEmpty(ConfigHolder.a().getRegion())) {
            return getDefaultHost();
        } else {
            return getHostByRegion(ConfigHolder.a().getRegion());
        }
    }

    /**
     * A null config is logged and the call returns without changing any state; otherwise the
     * config is stored first and ModuleBootstrap.init runs last, after the context and
     * CloudLogger.e calls.
     */
    public void init(AppConfig config) {
        if (config == null) {
            Log.e(TAG, "appConfig is null");
            return;
        }
        ConfigHolder.e(config);
        ConfigUtils.setContext(config.getContext());
        CloudLogger.e(config.getContext(), config.getLogLevel(), config.getLogProvider());
        ModuleBootstrap.init();
    }

    /**
     * When ConfigHolder.a() is null the flag is dropped and only a message goes to CloudLogger.d;
     * setRegion below follows the same rule.
     */
    public void setIsHttps(boolean isHttps) {
        if (ConfigHolder.a() != null) {
            ConfigHolder.a().setIsHttps(isHttps);
        } else {
            CloudLogger.d(TAG, "appConfig is null");
        }
    }

    public void setRegion(String region) {
        if (ConfigHolder.a() != null) {
            ConfigHolder.a().setRegion(region);
        } else {
            CloudLogger.d(TAG, "appConfig is null");
        }
    }

    private static class InstanceHolder {
        private static NetRequestManager INSTANCE = new NetRequestManager();

        private static NetRequestManager get() {
            return INSTANCE;
        }
    }
}
