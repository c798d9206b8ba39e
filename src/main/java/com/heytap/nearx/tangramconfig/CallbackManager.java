/*
 * Keeps one shared registry that maps each TangramConfigCtrl to the product id it was registered
 * under, and asks the kit, through KitProxy, to call back when that id changes. When the kit calls
 * back with a product id, dispatch walks the registry and makes each controller registered under
 * exactly that id sync its kit configs with an empty list. A controller gets dispatches only after
 * register has stored it. Errors from the kit or from a controller are logged and never reach the
 * caller.
 */
package com.heytap.nearx.tangramconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.mspsdk.log.MspLog;
import com.heytap.nearx.tangramconfig.kit.callback.IpcCallback;
import com.heytap.nearx.tangramconfig.kit.client.KitProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CallbackManager {

    private static final String TAG = "CloudConfig_CallbackManager";
    /**
     * Keyed by controller, so each controller holds one product id and registering it again
     * replaces the old id, while several controllers may share one id. ConcurrentHashMap lets
     * dispatch iterate while register adds entries from another thread, without a
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<TangramConfigCtrl, String> cacheMap = new ConcurrentHashMap<>();

    private CallbackManager() {
    }

    /**
     * Holder is initialised on first access, and the JVM's class initialisation makes creating the
     * single instance thread-safe.
     */
    public static CallbackManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Matching uses exact string equality: a controller registered with "a" syncs on a callback of
     * "a" but not on one of "A".
     */
    public void dispatch(String productId) {
        MspLog.d(TAG, "dispatch productId: " + productId);
        Set<Map.Entry<TangramConfigCtrl, String>> entrySet = cacheMap.entrySet();
        for (Map.Entry<TangramConfigCtrl, String> entry : entrySet) {
            if (entry == null) {
                MspLog.d(TAG, "dispatch syncKitConfigs entry is null");
                continue;
            }
            String key = entry.getValue();
            MspLog.d(TAG, "dispatch key: " + key);
            if (key == null || TextUtils.isEmpty(key)) {
                MspLog.d(TAG, "dispatch key is null or empty");
                continue;
            }
            if (!key.equals(productId)) {
                MspLog.d(TAG, "dispatch productId 不匹配");
                continue;
            }
            TangramConfigCtrl tangramConfigCtrl = entry.getKey();
            if (tangramConfigCtrl == null) {
                MspLog.d(TAG, "dispatch tangramConfigCtrl is null");
                continue;
            }
            // Each sync is caught on its own, so one failing controller does not stop the rest of
            // the loop.
            try {
                MspLog.d(TAG, "dispatch prepare exec syncKitConfigs");
                tangramConfigCtrl.syncKitConfigs(Collections.emptyList());
            } catch (Exception e) {
                MspLog.d(TAG, "dispatch syncKitConfigs error: " + e.getMessage());
            }
        }
    }

    /**
     * Null or empty arguments are dropped silently. The entry is stored before the kit
     * registration, so a callback that arrives at once can already find it. Each call registers a
     * new kit callback, even when the id was registered before.
     */
    public void register(Context context, String pId, TangramConfigCtrl tangramConfigCtrl) {
        if (tangramConfigCtrl == null || pId == null || TextUtils.isEmpty(pId)) {
            return;
        }
        MspLog.d(TAG, "register pId : " + pId);
        cacheMap.put(tangramConfigCtrl, pId);
        registerCallbackToKit(context, pId);
    }

    public void registerCallbackToKit(Context context, String pid) {
        try {
            KitProxy proxy = new KitProxy();
            if (proxy.isSupportCloudCtrlKit(context)) {
                Map<String, String> map = new HashMap<>();
                map.put("productIds", pid);
                // Builds a payload such as {"productIds":"p1"}, which carries the single id passed
                // in.
                JSONObject jsonObject = new JSONObject(map);
                MspLog.d(TAG, "registerCallbackToKit pids: " + jsonObject.toString());
                proxy.registerCallback(context, jsonObject.toString(), new IpcCallback<String>() {
                    @Override
                    public void callback(@Nullable String result) {
                        MspLog.d(TAG, "registerCallbackToKit callback result: " + result);
                        // A non-empty result is taken as the product id to dispatch; a null or
                        // empty result is ignored.
                        if (!TextUtils.isEmpty(result)) {
                            CallbackManager.this.dispatch(result);
                        }
                    }

                    @Override
                    public void onFailed(@NonNull Exception e) {
                        MspLog.d(TAG, "registerCallbackToKit callback onFailed: " + e.getMessage());
                    }
                });
            } else {
                MspLog.d(TAG, "registerCallbackToKit not support kit mode");
            }
        } catch (Throwable e) {
            MspLog.e(TAG, "registerCallbackToKit error: " + e.getMessage());
        }
    }

    public static class Holder {
        public static final CallbackManager INSTANCE = new CallbackManager();

        private Holder() {
        }
    }
}
