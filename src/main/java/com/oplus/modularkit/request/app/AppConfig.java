/*
 * Holds the settings the request module starts with: context, base URL, region, environment, HTTPS
 * flag, logging and several config objects. Instances come only from Builder.build, which checks
 * the required values and fills in defaults before the private constructor copies every builder
 * field across. After build, the public setters change values in place with no checks.
 */
package com.oplus.modularkit.request.app;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.oplus.modularkit.request.log.CloudLogLevel;

import y7.c_2;
import y7.d_2;
import y7.e;

import z7.b_2;

@Keep
public class AppConfig {
    /**
     * Set through the Builder constructor; build rejects a null context, but setContext afterwards
     * does not.
     */
    private Context mContext;
    private String mRegion;
    /**
     * Required at build time: build throws unless this is non-empty.
     */
    private String mBaseUrl;
    /**
     * Never null right after build, which defaults it to AppEnv.RELEASE; setAppEnv(null) can still
     * clear it later.
     */
    private AppEnv mAppEnv;
    private boolean mIsHttps;
    private CloudLogLevel mLogLevel;
    private b_2 mLogProvider;
    private e mRetrofitConfig;
    private c_2 mNetConfig;
    private d_2 mOkHttpClientConfig;
    private y7.b_2 mBizHeaderManager;

    /**
     * Copies each of the eleven builder fields; a field added to Builder must also be copied here,
     * or its value is silently lost.
     */
    private AppConfig(Builder builder) {
        mContext = builder.mContext;
        mLogLevel = builder.mLogLevel;
        mLogProvider = builder.mLogProvider;
        mBaseUrl = builder.mBaseUrl;
        mAppEnv = builder.mAppEnv;
        mRegion = builder.mRegion;
        mIsHttps = builder.mIsHttps;
        mBizHeaderManager = builder.mBizHeaderManager;
        mNetConfig = builder.mNetConfig;
        mOkHttpClientConfig = builder.mOkHttpClientConfig;
        mRetrofitConfig = builder.mRetrofitConfig;
    }

    public AppEnv getAppEnv() {
        return mAppEnv;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public y7.b_2 getBizHeaderManager() {
        return mBizHeaderManager;
    }

    public Context getContext() {
        return mContext;
    }

    public CloudLogLevel getLogLevel() {
        return mLogLevel;
    }

    public b_2 getLogProvider() {
        return mLogProvider;
    }

    public c_2 getNetConfig() {
        return mNetConfig;
    }

    public d_2 getOkHttpClientConfig() {
        return mOkHttpClientConfig;
    }

    public String getRegion() {
        return mRegion;
    }

    public e getRetrofitConfig() {
        return mRetrofitConfig;
    }

    public boolean isHttps() {
        return mIsHttps;
    }

    public void setAppEnv(AppEnv appEnv) {
        mAppEnv = appEnv;
    }

    /**
     * Nothing is validated here, so a null or empty URL set after build is accepted even though
     * build would reject one.
     */
    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void setBizHeaderManager(y7.b_2 bizHeaderManager) {
        mBizHeaderManager = bizHeaderManager;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setIsHttps(boolean isHttps) {
        mIsHttps = isHttps;
    }

    public void setLogLevel(CloudLogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public void setLogProvider(b_2 logProvider) {
        mLogProvider = logProvider;
    }

    public void setNetConfig(c_2 netConfig) {
        mNetConfig = netConfig;
    }

    public void setOkHttpClientConfig(d_2 okHttpClientConfig) {
        mOkHttpClientConfig = okHttpClientConfig;
    }

    /**
     * Region is optional; build leaves it null when it was never set.
     */
    public void setRegion(String region) {
        mRegion = region;
    }

    public void setRetrofitConfig(e retrofitConfig) {
        mRetrofitConfig = retrofitConfig;
    }

    /**
     * Collects settings through chained setters that each return this; only the constructor sets
     * the context, and nothing is checked until build.
     */
    @Keep
    public static class Builder {
        private Context mContext;
        private String mRegion;
        private String mBaseUrl;
        private CloudLogLevel mLogLevel;
        private AppEnv mAppEnv;
        /**
         * Defaults to true, so HTTPS stays on unless setIsHttps(false) is called.
         */
        private boolean mIsHttps = true;
        private b_2 mLogProvider;
        private e mRetrofitConfig;
        private c_2 mNetConfig;
        private d_2 mOkHttpClientConfig;
        private y7.b_2 mBizHeaderManager;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Checks run in order: a null context throws first, then a null or empty base URL, both as
         * IllegalArgumentException. For example, new Builder(ctx).setBaseUrl("a").build() yields
         * appEnv RELEASE and isHttps true, with region, log level, log provider and the config
         * objects all null.
         */
        public AppConfig build() {
            if (mContext == null) {
                throw new IllegalArgumentException("context must mot be null");
            }
            if (TextUtils.isEmpty(mBaseUrl)) {
                throw new IllegalArgumentException("base url must mot be null or empty");
            }

            if (mAppEnv == null) {
                mAppEnv = AppEnv.RELEASE;
            }
            return new AppConfig(this);
        }

        public Builder setAppEnv(AppEnv appEnv) {
            mAppEnv = appEnv;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder setBizHeaderManager(y7.b_2 bizHeaderManager) {
            mBizHeaderManager = bizHeaderManager;
            return this;
        }

        public Builder setIsHttps(boolean isHttps) {
            mIsHttps = isHttps;
            return this;
        }

        public Builder setLogLevel(CloudLogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Builder setLogProvider(b_2 logProvider) {
            mLogProvider = logProvider;
            return this;
        }

        public Builder setNetConfig(c_2 netConfig) {
            mNetConfig = netConfig;
            return this;
        }

        public Builder setOkHttpClientConfig(d_2 okHttpClientConfig) {
            mOkHttpClientConfig = okHttpClientConfig;
            return this;
        }

        public Builder setRegion(String region) {
            mRegion = region;
            return this;
        }

        public Builder setRetrofitConfig(e retrofitConfig) {
            mRetrofitConfig = retrofitConfig;
            return this;
        }
    }
}
