/*
 * Routes an OAuth request to either the open or the non-open manager implementation, chosen by the
 * isOpen flag, which the three-argument auth sets to false. Each implementation is created by
 * reflection from a class name on first use and cached in its own static field under a class-level
 * lock. Before delegating, auth initialises the metadata utility with the application context and
 * records the chosen manager's version name. Both steps happen before the manager's own auth runs.
 */
package com.platform.usercenter.account.oauth;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.oauth.beans.AcOAuthRequest;
import com.platform.usercenter.account.oauth.beans.AcOAuthResult;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcMetaDataUtil;
import com.platform.usercenter.common.util.AcReflectUtil;

import oauthbase.AcBaseOAuthManager;

/**
 * @描述: oAuth入口，按isOpen分发到开放或非开放的实现
 */
@Keep
@SuppressWarnings("unused")
public final class AcOAuthManager {

    private static final String TAG = "AcOAuthManager";

    /**
     * Separate caches let both variants exist side by side; each is reused once it is non-null.
     */
    private static volatile AcBaseOAuthManager sIDOAuthManager;
    private static volatile AcBaseOAuthManager sOpenOAuthManager;

    /**
     * 获取accessToken等信息
     */
    public static void auth(Context activity, AcOAuthRequest params, AcCallback<AcApiResponse<AcOAuthResult>> callback) {
        auth(activity, params, callback, false);
    }

    /**
     * The class-level lock keeps two threads from constructing the same variant at the same time.
     */
    private static synchronized AcBaseOAuthManager getOAuthManager(boolean isOpen) {
        AcLogUtil.e(TAG, "getOAuthAgent isOpen " + isOpen);
        if (isOpen) {
            if (sOpenOAuthManager == null) {
                sOpenOAuthManager = AcReflectUtil.createInstance("com.platform.usercenter.account.sdk.open.AcOpenOAuthManager", AcBaseOAuthManager.class);
            }
            return sOpenOAuthManager;
        } else {
            if (sIDOAuthManager == null) {
                sIDOAuthManager = AcReflectUtil.createInstance("com.platform.usercenter.account.oauth.AcIDOAuthManager", AcBaseOAuthManager.class);
            }
            return sIDOAuthManager;
        }
    }

    /**
     * 获取accessToken等信息
     */
    public static void auth(Context activity, AcOAuthRequest params, AcCallback<AcApiResponse<AcOAuthResult>> callback,
                            boolean isOpen) {
        // Initialised before the manager is fetched, and before its version name is recorded.
        AcMetaDataUtil.init(activity.getApplicationContext());
        AcBaseOAuthManager manager = getOAuthManager(isOpen);
        AcMetaDataUtil.recordVersion(manager.getVersionName());
        manager.auth(activity, params, callback);
    }

}
