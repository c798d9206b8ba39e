package com.fenrenia.oaps.api.download;

import android.text.TextUtils;

import app.params.AppRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes one download request built through Builder. build() hands the builder's
 * extra-parameter map to AppRequestParams and copies each set field into that wrapper, skipping
 * empty strings and zero numbers. The getters read values back from the wrapper.
 */
public class DownloadParams {
    private Map<String, Object> params;
    /**
     * A typed view over params that every getter except getParams reads through.
     */
    AppRequestParams wrapper;

    /**
     * The type defaults to 1, the plain start request, and setReserve switches it between 1 and 7.
     */
    public static class Builder {
        private int                 type   = 1;
        private String              pkgName;
        private String              module;
        private String              cpd;
        private String              channel;
        private String              saveDir;
        private String              traceId;
        private int                 adId;
        private String              adPos;
        private String              adContent;
        private Map<String, Object> params = new HashMap<>();

        /**
         * Drops an entry silently when the key or the value is null or empty, so such parameters
         * never reach the request.
         */
        public Builder addParam(String key, String value) {
            if (!TextUtils.isEmpty(key) && value != null && !TextUtils
                    .isEmpty(value.toString())) {
                params.put(key, value);
            }
            return this;
        }

        public DownloadParams build() {
            return new DownloadParams(this);
        }

        public Builder setAdContent(String adContent) {
            this.adContent = adContent;
            return this;
        }

        public Builder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAdPos(String adPos) {
            this.adPos = adPos;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setCpd(String cpd) {
            this.cpd = cpd;
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        /**
         * Acts only while the type is 1 or 7: setType(3).setReserve(true) leaves the type at 3. A
         * later setType overrides the reserve choice, so call order matters.
         */
        public Builder setReserve(boolean reserve) {
            if (7
                    == type || 1
                    == type) {
                type = reserve ? 7
                               : 1;
            }
            return this;
        }

        public Builder setSaveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getChannel() {
        return wrapper.getChannel();
    }

    public String getCpd() {
        return wrapper.getCpd();
    }

    public String getModule() {
        return wrapper.getModule();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getPkgName() {
        return wrapper.getPkgName();
    }

    /**
     * The save directory is kept in the wrapper's desc field, so it is read back from there.
     */
    public String getSaveDir() {
        return wrapper.getDesc();
    }

    public String getTraceId() {
        return wrapper.getTraceId();
    }

    public int getType() {
        return wrapper.getType();
    }

    public boolean isReserve() {
        return 7 == wrapper.getType()
                ;
    }


    /**
     * The builder's map is used as is, not copied, so two builds from one builder share a map. A
     * zero type and a zero adId are not written to the wrapper.
     */
    private DownloadParams(Builder builder) {
        params = builder.params;
        wrapper = AppRequestParams.create(params);
        if (!TextUtils.isEmpty(builder.pkgName)) {
            wrapper.setPkgName(builder.pkgName);
        }
        if (!TextUtils.isEmpty(builder.module)) {
            wrapper.setModule(builder.module);
        }
        if (!TextUtils.isEmpty(builder.cpd)) {
            wrapper.setCpd(builder.cpd);
        }
        if (!TextUtils.isEmpty(builder.channel)) {
            wrapper.setChannel(builder.channel);
        }
        if (!TextUtils.isEmpty(builder.saveDir)) {
            wrapper.setDesc(builder.saveDir);
        }
        if (!TextUtils.isEmpty(builder.traceId)) {
            wrapper.setTraceId(builder.traceId);
        }
        if (0 != builder.type) {
            wrapper.setType(builder.type);
        }
        if (0 != builder.adId) {
            wrapper.setAdId(builder.adId);
        }
        if (!TextUtils.isEmpty(builder.adPos)) {
            wrapper.setAdPos(builder.adPos);
        }
        if (!TextUtils.isEmpty(builder.adContent)) {
            wrapper.setAdContent(builder.adContent);
        }
    }
}
