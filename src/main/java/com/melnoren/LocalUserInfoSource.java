/*
 * Loads and stores basic user info in account preferences under a key taken from an IPC account
 * entity. Both paths derive the key the same way, so saved info can be read back. Loading is
 * wrapped so the result is delivered as LiveData.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.h_2;

import app.AppContextHolder;
import logging.Logger2;

class LocalUserInfoSource {

    public LocalUserInfoSource() {
    }

    //从本地中获取用户信息
    public LiveData<BasicUserInfo> getUserInfoLiveData(IpcAccountEntity accountEntity) {

        return new h_2<BasicUserInfo>() {
            @Override
            public BasicUserInfo compute() {
                // A null entity yields null data rather than an error.
                if (accountEntity == null) {
                    return null;
                }
                String cacheKey = null;
                if (!TextUtils.isEmpty(accountEntity.accountName)) {
                    cacheKey = accountEntity.accountName;
                }
                // When both are set, the ssoid overrides the account name: an entity with a name
                // and an ssoid is keyed by the ssoid.
                if (!TextUtils.isEmpty(accountEntity.ssoid)) {
                    cacheKey = accountEntity.ssoid;
                }
                // Neither field being set gives no key, and nothing is read.
                if (TextUtils.isEmpty(cacheKey)) {
                    Logger2.log("LocalUserInfoDataSourcecacheKey is null");
                    return null;
                }
                return AccountPrefUtils.getUserInfo(AppContextHolder.appContext, cacheKey);
            }
        }.getLiveData();
    }

    public void saveUserInfo(@NonNull IpcAccountEntity accountEntity, BasicUserInfo userInfo) {
        // A null userInfo is ignored, so nothing already stored is overwritten.
        if (userInfo == null) {
            return;
        }
        String cacheKey = null;
        if (!TextUtils.isEmpty(accountEntity.accountName)) {
            cacheKey = accountEntity.accountName;
        }
        if (!TextUtils.isEmpty(accountEntity.ssoid)) {
            cacheKey = accountEntity.ssoid;
        }
        if (TextUtils.isEmpty(cacheKey)) {
            Logger2.log("LocalUserInfoDataSourcecacheKey is null");
            return;
        }
        Logger2.log("LocalUserInfoDataSourcesave data success");
        // Marks the saved info valid for 600000 ms, which is ten minutes from now.
        userInfo.validTime = System.currentTimeMillis() + 600000L;
        AccountPrefUtils.saveUserInfo(AppContextHolder.appContext, cacheKey, userInfo);
    }
}
