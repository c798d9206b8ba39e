/*
 * Defines the base contract of an account manager: setup from a context and config, login-status
 * lookup, named clients, old-token fetch and refresh, and logout-callback registration. Every
 * method except getAccountLoginStatus is abstract, so subclasses supply the behaviour.
 * Implementations such as the ID manager below rely on init running before the other calls.
 */
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.common.constants.AccountLoginStatus;

import com.platform.usercenter.account.ams.clients.IAcAccountClient;

/**
 * 提供供管家使用的API接口
 * 
 */
public abstract class AcAccountManager2 {
    private static final String TAG = "AcIAccountManager";

    /**
     * 主动获取当前帐号登录状态
     */
    public AccountLoginStatus getAccountLoginStatus() {
        // Default for subclasses that do not override it: report that status lookup is unsupported
        // rather than guessing login or logout.
        return AccountLoginStatus.NOT_SUPPORT;
    }

    /**
     * 获取拉起系统帐户设置界面的Intent
     */
    public abstract Intent getAccountSettingIntent(Context context);

    /**
     * 获取对应属性的工作助手
     */
    public abstract IAcAccountClient getClient(String propertyName);

    /**
     * @return 当前oldToken
     */
    public abstract String getOldToken(Context context);

    /**
     * 获取内置AccountManager的版本号
     */
    public abstract int getVersionCode();

    /**
     * 获取内置AccountManager的版本
     */
    public abstract String getVersionName();

    /**
     * 初始化
     * 
     * @param context 启动配置和内置AccountManager的context
     * @param config 启动配置
     */
    public abstract void init(Context context, AcAccountConfig config);

    /**
     * 内置帐号管家是否开启
     */
    public abstract boolean isOpen();

    /**
     * 刷新oldToken
     */
    public abstract void refreshOldToken(AcCallback<AcApiResponse<AcAccountToken>> callback);

    /**
     * 注册登出回调
     */
    public abstract void registerLogoutCallback(ILogoutCallback callback);

    /**
     * 取消注册登出回调
     */
    public abstract void unregisterLogoutCallback(ILogoutCallback callback);
}
