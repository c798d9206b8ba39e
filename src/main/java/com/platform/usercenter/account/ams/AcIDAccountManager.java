/*
 * Implements the account manager as a process-wide singleton that maps the base contract onto the
 * account SDK and helper classes. init must come first: it stores the application context once,
 * starts SDK setup through the thread-pool helper, and records the config. getClient, the login
 * check and the token refresh all read that stored context. Logout callbacks live in a static
 * collection owned by the operate receiver, so registering one here makes it visible to that
 * receiver class.
 */
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.calnotec.AccountClientWrapper;
import com.calnotec.ApiClient;
import com.calnotec.AcAccountStateChecker;
import com.calnotec.OldAccountClient;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.common.constants.AccountLoginStatus;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcThreadPoolUtils;
import com.platform.usercenter.common.util.SdkInfoUtil;

import accountclient.HelperImpl;

/**
 * ID用户中心帐号管家
 * 
 */
@Keep
public class AcIDAccountManager extends AcAccountManager2 {
    private static final String TAG = "AcIDAccountManager";

    /**
     * Set by the first init call and null until then; this null check is what limits SDK setup to
     * a single run.
     */
    private Context appContext;
    /**
     * Latest config passed to init; unlike appContext, it is replaced on every call.
     */
    private AcAccountConfig idConfig;

    /**
     * The JVM creates the instance when this holder class is first initialized, normally on the
     * first getInstance call, with no explicit locking.
     */
    public static class InstanceHolder {
        public static AcIDAccountManager instance = new AcIDAccountManager();
    }

    public static AcIDAccountManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Hands the timeout and a task to the thread-pool helper. The task receives a callback, and
     * its inner runnable installs a new SDK config built from the context only if the agent client
     * has none yet, then reports completion with a null result.
     */
    private void initInMain(Context context, long timeout) {
        AcThreadPoolUtils.p(timeout, callback -> {
            AcLogUtil.i(TAG, "ready to init in main thread");
            AcThreadPoolUtils.r(() -> {
                if (AccountAgentClient.get().getConfig() == null) {
                    AccountSDKConfig config = new AccountSDKConfig.Builder().context(context).create();
                    AccountAgentClient.get().init(config);
                }
                AcLogUtil.i(TAG, "init in main thread finish");
                callback.onResult(null);
            });
            return null;
        });
    }

    @Override
    public AccountLoginStatus getAccountLoginStatus() {
        // Checker codes: 1 maps to LOGIN and 2 to LOGOUT; any other value, for example 0, falls
        // through to the SDK's own login query.
        int state = AcAccountStateChecker.getLoginState(appContext);
        AcLogUtil.i(TAG, "getAccountLoginStatus " + state);
        if (state == 1) {
            return AccountLoginStatus.LOGIN;
        } else if (state == 2) {
            return AccountLoginStatus.LOGOUT;
        } else {
            if (AccountAgent.isLogin(appContext, "")) {
                return AccountLoginStatus.LOGIN;
            } else {
                return AccountLoginStatus.LOGOUT;
            }
        }
    }

    @Override
    public Intent getAccountSettingIntent(Context context) {
        return AccountHelper.getUserCenterIntent(context);
    }

    @Override
    public HelperImpl getClient(String businessName) {
        // Rejects calls made before init, because the wrapper needs the application context; each
        // call returns a new wrapper for the given name.
        if (appContext == null)
            throw new IllegalStateException("Please init context first!");
        return new AccountClientWrapper(businessName, appContext);
    }

    public AcAccountConfig getConfig() {
        return idConfig;
    }

    @Override
    @Deprecated
    public String getOldToken(Context context) {
        AcLogUtil.i(TAG, "getOldToken");
        return AccountAgent.getToken(context, "");
    }

    @Override
    public int getVersionCode() {
        return 10405;
    }

    @Override
    public String getVersionName() {
        return "1.4.5";
    }

    @Override
    public void init(Context context, AcAccountConfig config) {
        // Only the first call stores the context and starts SDK setup; later calls skip both but
        // still replace the config. config must be non-null on the first call, because its timeout
        // is read.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            initInMain(appContext, config.timeout);
        }
        this.idConfig = config;
        // Runs on every call: it points the SDK info helper at the stored context and marks the
        // API client as initialized.
        SdkInfoUtil.setContext(appContext);
        ApiClient.initialized = true;
        AcLogUtil.i(TAG, "init by appId: ${config.appId}");
    }

    @Override
    public boolean isOpen() {
        // Always reports the built-in manager as not open.
        return false;
    }

    @Override
    @Deprecated
    public void refreshOldToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        AcLogUtil.i(TAG, "refreshOldToken");
        // Builds a fresh old-account client from the stored context on each call; the result
        // arrives through the callback, not as a return value.
        OldAccountClient.factory.create(appContext).refreshToken(callback);
    }

    @Override
    public void registerLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "registerLogoutCallback");
        // Adds to the receiver's static collection, which every caller in the process shares.
        AcIDAccountOperateReceiver.logoutCallbacks.add(callback);
    }

    @Override
    public void unregisterLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "unregisterLogoutCallback");
        // Removes from that same shared collection, so pass the instance that was registered.
        AcIDAccountOperateReceiver.logoutCallbacks.remove(callback);
    }
}
