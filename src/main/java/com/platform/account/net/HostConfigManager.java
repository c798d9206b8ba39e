/*
 * Keeps per-base-URL host configs, each a country-to-domain map with a refresh interval in minutes
 * and the time of the last successful fetch, both in the in-memory table of NetGlobals and in
 * shared preferences. restoreHostConfigs runs at startup and rebuilds configs from the persisted
 * response JSON and its timestamp, skipping expired ones. loadHostConfig answers from memory while
 * a config is fresh; otherwise it fetches a new response, persists it through saveHostConfig and
 * replaces the in-memory entry. Both paths build maps through createHostConfig and
 * parseCountryDomainMapping and measure age the same way, so a restored config expires when it
 * would have in memory.
 */
package com.platform.account.net;

import android.text.TextUtils;

import app.cloud.log.CloudNetLog;

import cloudaccount.DynamicHostRepository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.utils.SharedPrefsUtils;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hostconfig.HostConfig;

public class HostConfigManager {

    public static final String TAG = "HostConfigManager";
    /**
     * Elapsed milliseconds are divided down to seconds and the refresh interval, in minutes, is
     * multiplied up to seconds before the two are compared.
     */
    public static final long MILLIS_PER_SECOND = 1000;
    public static final long SECONDS_PER_MINUTE = 60;
    /**
     * Both prefixes share one preferences store: a base URL's response JSON lives under the first
     * and its last-success time in milliseconds under the second. The first prefix is sixteen
     * characters long, the offset restoreHostConfigs strips to recover the base URL.
     */
    public static final String HOST_CONFIG_KEY_PREFIX = "key_host_config_";
    public static final String PRE_SUCCESS_TIME_KEY_PREFIX = "key_pre_success_time_";

    /**
     * Returns null when the mapping is missing, unparseable or empty, so callers must check the
     * result before storing it.
     */
    public static HostConfig createHostConfig(DynamicHostResponse response, long preSuccessMillis) {
        Map<String, String> map = parseCountryDomainMapping(response.getCountryDomainMapping());
        CloudNetLog.info(TAG, "createHostConfig, host config map = " + map);
        if (map.isEmpty()) {
            return null;
        }
        return new HostConfig(map, response.getRefreshInterval(), preSuccessMillis);
    }

    public static String buildHostConfigKey(String baseUrl) {
        return HOST_CONFIG_KEY_PREFIX + baseUrl;
    }

    public static String buildPreSuccessTimeKey(String baseUrl) {
        return PRE_SUCCESS_TIME_KEY_PREFIX + baseUrl;
    }

    // Restores persisted host configs that have not expired yet
    public static void restoreHostConfigs() {
        // Walks every stored preference entry; only keys with the host-config prefix are handled,
        // and each one's paired time key is read separately below.
        Map<String, Object> map = SharedPrefsUtils.getAll(NetGlobals.getContext());
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> next = it.next();
            if (next.getKey() != null && next.getKey().startsWith(HOST_CONFIG_KEY_PREFIX)) {
                // The base URL follows the key prefix
                String key = next.getKey().substring(16);
                String value = (String) next.getValue();
                if (TextUtils.isEmpty(value)) {
                    CloudNetLog.info(TAG, "init, hostConfigContent is null or empty");
                } else {
                    Gson gson = new Gson();
                    final Type type = new TypeToken<DynamicHostResponse>() {
                    }.getType();
                    DynamicHostResponse dynamicHost = null;
                    try {
                        dynamicHost = gson.fromJson(value, type);
                    } catch (Exception exception) {
                        CloudNetLog.info(TAG, "init, exception = " + exception.getMessage());
                    }
                    if (dynamicHost == null) {
                        CloudNetLog.info(TAG, "init, dynamicHost is null");
                    } else {
                        // A missing timestamp reads as 0, which makes the elapsed time span the
                        // whole epoch, so such an entry counts as expired unless its refresh
                        // interval is enormous.
                        long preSuccessTimeMillis = SharedPrefsUtils.getLong(NetGlobals.getContext(), buildPreSuccessTimeKey(key), 0);
                        long intervalInSecond = (System.currentTimeMillis() - preSuccessTimeMillis) / MILLIS_PER_SECOND;
                        CloudNetLog.info(TAG, "init, currentTimeMillis is: " + System.currentTimeMillis());
                        CloudNetLog.info(TAG, "init, preSuccessTimeMillis is: " + preSuccessTimeMillis);
                        CloudNetLog.info(TAG, "init, intervalInSecond is: " + intervalInSecond);
                        // With a refresh interval of 30 minutes the limit is 1800 seconds: an
                        // entry saved 1200 seconds ago is restored, one saved 2000 seconds ago is
                        // dropped. The bound is inclusive.
                        if (intervalInSecond <= dynamicHost.getRefreshInterval() * SECONDS_PER_MINUTE) {
                            CloudNetLog.info(TAG, "init, dynamic host is not expired");
                            if (TextUtils.isEmpty(dynamicHost.getCountryDomainMapping())) {
                                CloudNetLog.info(TAG, "init, dynamicHost.getCountryDomainMapping() is null or empty");
                            } else {
                                // The stored timestamp, not the current time, is passed on so the
                                // restored config keeps its original expiry.
                                HostConfig hostConfig = createHostConfig(dynamicHost, preSuccessTimeMillis);
                                if (hostConfig != null) {
                                    NetGlobals.putHostConfig(key, hostConfig);
                                }
                            }
                        } else {
                            CloudNetLog.info(TAG, "init, dynamic host is expired");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when a usable config exists for baseUrl afterwards. An expired config stays in
     * memory if the fetch fails or yields an empty mapping, and any exception is logged and
     * reported as false.
     */
    public static boolean loadHostConfig(String baseUrl) {
        try {
            HostConfig hostConfig = NetGlobals.getHostConfig(baseUrl);
            if (hostConfig != null) {
                CloudNetLog.info(TAG, "loadHostConfig, host config is in memory");
                long intervalInSecond = (System.currentTimeMillis() - hostConfig.getPreSuccessTime()) / MILLIS_PER_SECOND;
                CloudNetLog.info(TAG, "loadHostConfig, currentTimeMillis is: " + System.currentTimeMillis());
                CloudNetLog.info(TAG, "loadHostConfig, preSuccessTime is: " + hostConfig.getPreSuccessTime());
                CloudNetLog.info(TAG, "loadHostConfig, intervalInSecond is: " + intervalInSecond);
                if (intervalInSecond <= hostConfig.getRefreshInterval() * SECONDS_PER_MINUTE) {
                    CloudNetLog.info(TAG, "loadHostConfig, dynamic host is not expired");
                    return true;
                }
                CloudNetLog.info(TAG, "loadHostConfig, dynamic host is expired");
            } else {
                CloudNetLog.info(TAG, "loadHostConfig, host config is not in memory");
            }
            // Reached both when nothing is cached and when the cached config has expired.
            DynamicHostResponse response = DynamicHostRepository.fetchDynamicHostConfig(baseUrl);
            if (response != null && !TextUtils.isEmpty(response.getCountryDomainMapping())) {
                // One timestamp serves both the persisted copy and the in-memory config, so they
                // expire together.
                long currentTimeMillis = System.currentTimeMillis();
                CloudNetLog.info(TAG, "loadHostConfig, preSuccessTimeMillis is: " + currentTimeMillis);
                HostConfig newHostConfig = createHostConfig(response, currentTimeMillis);
                if (newHostConfig != null) {
                    // Persisted only after the mapping is known to give a non-empty map, so
                    // restoreHostConfigs never reloads a response that produced no config.
                    saveHostConfig(baseUrl, response, currentTimeMillis);
                    NetGlobals.putHostConfig(baseUrl, newHostConfig);
                    return true;
                }
                CloudNetLog.info(TAG, "loadHostConfig, hostConfig is null");
                return false;
            }
            CloudNetLog.info(TAG, "loadHostConfig, response is null or country domain content is empty");
            return false;
        } catch (Exception e) {
            CloudNetLog.info(TAG, "loadHostConfig, exception = " + e.getMessage());
            return false;
        }
    }

    /**
     * Starts from an empty map, which is returned for empty content or when Gson throws; on
     * success the map Gson built replaces it.
     */
    public static Map<String, String> parseCountryDomainMapping(String content) {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                map = new Gson().fromJson(content, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                CloudNetLog.error(TAG, e.toString());
            }
        }
        return map;
    }

    /**
     * Stores the whole response as JSON, which restoreHostConfigs parses back into the same type;
     * a null response writes nothing.
     */
    public static void saveHostConfig(String baseUrl, DynamicHostResponse response, long preSuccessMillis) {
        if (response != null) {
            Gson gson = new Gson();
            SharedPrefsUtils.putString(NetGlobals.getContext(), buildHostConfigKey(baseUrl), gson.toJson(response));
            SharedPrefsUtils.putLong(NetGlobals.getContext(), buildPreSuccessTimeKey(baseUrl), preSuccessMillis);
        }
    }
}
