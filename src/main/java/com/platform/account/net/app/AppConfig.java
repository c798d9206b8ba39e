/*
 * Holds the network settings that are put together through the nested Builder. build() fills in a
 * default environment, then the private constructor copies every builder field into the new
 * config. newBuilder() goes the other way: it seeds a Builder from an existing config, so a
 * variant can be made by changing only some fields. The config also has public setters, so anyone
 * holding a built instance can still change it in place.
 */
package com.platform.account.net.app;

import androidx.annotation.Keep;

import com.platform.account.net.log.CloudLogLevel;

import app.settings.FeatureSwitches;
import app.settings.OkHttpClientConfig;
import app.settings.RetrofitConfig;

import app.cloud.log.CloudConsoleLogProvider;

import app.settings.AppInfoProvider;

@Keep
public class AppConfig {



    private CloudLogLevel mLogLevel;

    private CloudConsoleLogProvider mLogProvider;

    /**
     * Not null right after build(), which falls back to RELEASE, but setAppEnv(null) on the config
     * can still clear it later.
     */
    private AppEnv mAppEnv;

    private String mRegion;

    /**
     * Starts as true for any config whose builder never called setIsHttps, because the Builder
     * field defaults to true.
     */
    private boolean mIsHttps;

    private String mRequestBizKey;

    private AppInfoProvider mBizHeaderManager;

    private FeatureSwitches mNetConfig;


    private OkHttpClientConfig mOkHttpClientConfig;

    private RetrofitConfig mRetrofitConfig;


    /**
     * Private, so instances come only from Builder.build(). Object-valued fields are shared by
     * reference, so a builder reused after build() hands the same provider and config objects to
     * every AppConfig it makes.
     */
    private AppConfig(Builder builder) {

        mLogLevel = builder.mLogLevel;
        mLogProvider = builder.mLogProvider;
        mAppEnv = builder.mAppEnv;
        mRegion = builder.mRegion;
        mIsHttps = builder.mIsHttps;
        mRequestBizKey = builder.mRequestBizKey;
        mBizHeaderManager = builder.mBizHeaderManager;

        mNetConfig = builder.mNetConfig;
        mOkHttpClientConfig = builder.mOkHttpClientConfig;
        mRetrofitConfig = builder.mRetrofitConfig;

    }

    public AppEnv getAppEnv() {
        return mAppEnv;
    }

    public AppInfoProvider getBizHeaderManager() {
        return mBizHeaderManager;
    }

    public CloudLogLevel getLogLevel() {
        return mLogLevel;
    }

    public CloudConsoleLogProvider getLogProvider() {
        return mLogProvider;
    }

    public FeatureSwitches getNetConfig() {
        return mNetConfig;
    }

    public OkHttpClientConfig getOkHttpClientConfig() {
        return mOkHttpClientConfig;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getRequestBizKey() {
        return mRequestBizKey;
    }

    public RetrofitConfig getRetrofitConfig() {
        return mRetrofitConfig;
    }

    public boolean isHttps() {
        return mIsHttps;
    }

    /**
     * Seeds the builder with this config's current values, including any changed through setters
     * after build. If the environment was set to null, build() restores RELEASE.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }


    public void setAppEnv(AppEnv appEnv) {
        mAppEnv = appEnv;
    }

    public void setBizHeaderManager(AppInfoProvider bizHeaderManager) {
        mBizHeaderManager = bizHeaderManager;
    }

    public void setIsHttps(boolean isHttps) {
        mIsHttps = isHttps;
    }

    public void setLogLevel(CloudLogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public void setLogProvider(CloudConsoleLogProvider logProvider) {
        mLogProvider = logProvider;
    }

    public void setNetConfig(FeatureSwitches netConfig) {
        mNetConfig = netConfig;
    }

    public void setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
        mOkHttpClientConfig = okHttpClientConfig;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public void setRequestBizKey(String requestBizKey) {
        mRequestBizKey = requestBizKey;
    }

    public void setRetrofitConfig(RetrofitConfig retrofitConfig) {
        mRetrofitConfig = retrofitConfig;
    }

    @Keep
    public static class Builder {


        private CloudLogLevel mLogLevel;

        private CloudConsoleLogProvider mLogProvider;

        private AppEnv mAppEnv;

        private String mRegion;

        private boolean mIsHttps = true;

        private String mRequestBizKey;

        private AppInfoProvider mBizHeaderManager;

        private FeatureSwitches mNetConfig;


        private OkHttpClientConfig mOkHttpClientConfig;

        private RetrofitConfig mRetrofitConfig;

        public Builder() {
        }

        /**
         * The RELEASE default is written into the builder itself, so later builds from the same
         * builder keep it. For example, new Builder().setRegion(r).build() yields getAppEnv() ==
         * RELEASE and isHttps() == true.
         */
        public AppConfig build() {
            if (mAppEnv == null) {
                mAppEnv = AppEnv.RELEASE;
            }
            return new AppConfig(this);
        }

        public Builder setAppEnv(AppEnv appEnv) {
            this.mAppEnv = appEnv;
            return this;
        }

        public Builder setBizHeaderManager(AppInfoProvider bizHeaderManager) {
            mBizHeaderManager = bizHeaderManager;
            return this;
        }

        public Builder setIsHttps(boolean isHttps) {
            this.mIsHttps = isHttps;
            return this;
        }

        public Builder setLogLevel(CloudLogLevel logLevel) {
            this.mLogLevel = logLevel;
            return this;
        }

        public Builder setLogProvider(CloudConsoleLogProvider logProvider) {
            this.mLogProvider = logProvider;
            return this;
        }

        public Builder setNetConfig(FeatureSwitches netConfig) {
            this.mNetConfig = netConfig;
            return this;
        }

        public Builder setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
            this.mOkHttpClientConfig = okHttpClientConfig;
            return this;
        }

        public Builder setRegion(String region) {
            this.mRegion = region;
            return this;
        }

        public Builder setRequestBizKey(String requestBizKey) {
            this.mRequestBizKey = requestBizKey;
            return this;
        }

        public Builder setRetrofitConfig(RetrofitConfig retrofitConfig) {
            this.mRetrofitConfig = retrofitConfig;
            return this;
        }


        /**
         * Copies field by field, so a field added to AppConfig must also be added here, in the
         * private constructor and in the builder setters, or it is lost when a config is rebuilt
         * through newBuilder().
         */
        public Builder(AppConfig appConfig) {
            mLogLevel = appConfig.mLogLevel;
            mLogProvider = appConfig.mLogProvider;
            mAppEnv = appConfig.mAppEnv;
            mRegion = appConfig.mRegion;
            mIsHttps = appConfig.mIsHttps;
            mRequestBizKey = appConfig.mRequestBizKey;
            mBizHeaderManager = appConfig.mBizHeaderManager;

            mNetConfig = appConfig.mNetConfig;
            mOkHttpClientConfig = appConfig.mOkHttpClientConfig;
            mRetrofitConfig = appConfig.mRetrofitConfig;
        }
    }
}
