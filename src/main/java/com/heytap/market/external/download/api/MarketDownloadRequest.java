/*
 * Carries the parameters of one download request across a process boundary as a Parcelable, in
 * groups: basic fields, download-flow statistics, tracking fields, ad fields, caller and
 * incremental flags, and version fields. Both parcel directions go through a single string:
 * writeToParcel stores GsonHelper.toJson output for REQUEST_TYPE, and CREATOR parses it back with
 * GsonHelper.fromJson, so the @SerializedName keys define the wire format. Requests come from the
 * public no-arg constructor plus setters, from that parsing, or from Builder. Its build() runs the
 * private constructor, which copies every builder field through the setters and stamps fixed
 * version values.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * No setter or constructor validates input, so null strings, empty strings and any int or long
 * pass straight into the fields and into the serialized string; an unset field keeps the Java
 * default of null, false or 0.
 */
public class MarketDownloadRequest implements Parcelable {
    // 基本字段
    @SerializedName("pkgName")
    private String pkgName;
    /**
     * The JSON key and the field are both isReserve, while the accessors are isReserve() and
     * setReserve() and the builder field is reserve. Gson maps by the annotation value, so the
     * Java names can be renamed freely, but changing the key string changes what the receiving
     * side reads.
     */
    @SerializedName("isReserve")
    private boolean isReserve;
    @SerializedName("token")
    private String token;
    @SerializedName("basePkgName")
    private String basePkgName;
    @SerializedName("allowCta")
    private boolean allowCta;
    @SerializedName("clientTraceId")
    private String clientTraceId;
    @SerializedName("showNotification")
    private boolean showNotification;
    // 下载流程的统计字段
    @SerializedName("statEnterId")
    private String statEnterId;
    @SerializedName("statModule")
    private String statModule;
    @SerializedName("statModule2")
    private String statModule2;
    @SerializedName("statPreEnterId")
    private String statPreEnterId;
    @SerializedName("statPreModule")
    private String statPreModule;
    @SerializedName("statPreModule2")
    private String statPreModule2;
    @SerializedName("statPreCallingPkgName")
    private String statPreCallingPkgName;
    @SerializedName("instInstall")
    private int instInstall;
    /**
     * The key keeps the is prefix that the field drops; isInstInstallDowngrade() matches the key,
     * and toString prints the key name too, so only the annotation string ties this field to the
     * wire format.
     */
    @SerializedName("isInstInstallDowngrade")
    private boolean instInstallDowngrade;
    @SerializedName("statTransferData")
    private String statTransferData;
    // 其它统计字段
    @SerializedName("trackId")
    private String trackId;
    @SerializedName("trackRef")
    private String trackRef;
    @SerializedName("trackContent")
    private String trackContent;
    @SerializedName("trackExt")
    private String trackExt;
    @SerializedName("sourceKey")
    private String sourceKey;
    @SerializedName("reqId")
    private String reqId;
    @SerializedName("dspSrc")
    private String dspSrc;
    @SerializedName("pageId")
    private String pageId;
    @SerializedName("pageSrc")
    private String pageSrc;
    @SerializedName("cardCode")
    private String cardCode;
    @SerializedName("statTraceId")
    private String statTraceId;
    // 广告相关字段
    @SerializedName("adModule")
    private String adModule;
    @SerializedName("adRef")
    private String adRef;
    @SerializedName("adChannel")
    private String adChannel;
    /**
     * The only long field of the request; 0 is both the default and a storable value, so an unset
     * id cannot be told apart from 0.
     */
    @SerializedName("adId")
    private long adId;
    @SerializedName("adPos")
    private String adPos;
    @SerializedName("adContent")
    private String adContent;
    @SerializedName("adTrackContent")
    private String adTrackContent;
    // 调用方及增量字段
    @SerializedName("subCaller")
    private String subCaller;
    /**
     * Same pattern as isInstInstallDowngrade: the JSON key carries the is prefix, while the field
     * and setIncremental do not.
     */
    @SerializedName("isIncremental")
    private boolean incremental;
    // 版本相关
    @SerializedName("versionName")
    private String versionName;
    /**
     * versionName above and versionCode have getters but no setters, and the builder has no fields
     * for them. They are filled only by the private Builder constructor or by Gson when parsing a
     * parcel string; an instance from the public constructor keeps null and 0 until then.
     */
    @SerializedName("versionCode")
    private int versionCode;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isReserve() {
        return isReserve;
    }

    /**
     * Assigns the isReserve field; the parameter is named reserve, so no this. qualifier is needed
     * to reach the field.
     */
    public void setReserve(boolean reserve) {
        isReserve = reserve;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBasePkgName() {
        return basePkgName;
    }

    public void setBasePkgName(String basePkgName) {
        this.basePkgName = basePkgName;
    }

    public boolean isAllowCta() {
        return allowCta;
    }

    public void setAllowCta(boolean allowCta) {
        this.allowCta = allowCta;
    }

    public String getClientTraceId() {
        return clientTraceId;
    }

    public void setClientTraceId(String clientTraceId) {
        this.clientTraceId = clientTraceId;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public String getStatEnterId() {
        return statEnterId;
    }

    public void setStatEnterId(String statEnterId) {
        this.statEnterId = statEnterId;
    }

    public String getStatModule() {
        return statModule;
    }

    public void setStatModule(String statModule) {
        this.statModule = statModule;
    }

    public String getStatModule2() {
        return statModule2;
    }

    public void setStatModule2(String statModule2) {
        this.statModule2 = statModule2;
    }

    public String getStatPreEnterId() {
        return statPreEnterId;
    }

    public void setStatPreEnterId(String statPreEnterId) {
        this.statPreEnterId = statPreEnterId;
    }

    public String getStatPreModule() {
        return statPreModule;
    }

    public void setStatPreModule(String statPreModule) {
        this.statPreModule = statPreModule;
    }

    public String getStatPreModule2() {
        return statPreModule2;
    }

    public void setStatPreModule2(String statPreModule2) {
        this.statPreModule2 = statPreModule2;
    }

    public String getStatPreCallingPkgName() {
        return statPreCallingPkgName;
    }

    public void setStatPreCallingPkgName(String statPreCallingPkgName) {
        this.statPreCallingPkgName = statPreCallingPkgName;
    }

    public int getInstInstall() {
        return instInstall;
    }

    public void setInstInstall(int instInstall) {
        this.instInstall = instInstall;
    }

    public boolean isInstInstallDowngrade() {
        return instInstallDowngrade;
    }

    public void setInstInstallDowngrade(boolean instInstallDowngrade) {
        this.instInstallDowngrade = instInstallDowngrade;
    }

    public String getStatTransferData() {
        return statTransferData;
    }

    public void setStatTransferData(String statTransferData) {
        this.statTransferData = statTransferData;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackRef() {
        return trackRef;
    }

    public void setTrackRef(String trackRef) {
        this.trackRef = trackRef;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public String getTrackExt() {
        return trackExt;
    }

    public void setTrackExt(String trackExt) {
        this.trackExt = trackExt;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getDspSrc() {
        return dspSrc;
    }

    public void setDspSrc(String dspSrc) {
        this.dspSrc = dspSrc;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageSrc() {
        return pageSrc;
    }

    public void setPageSrc(String pageSrc) {
        this.pageSrc = pageSrc;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getStatTraceId() {
        return statTraceId;
    }

    public void setStatTraceId(String statTraceId) {
        this.statTraceId = statTraceId;
    }

    public String getAdModule() {
        return adModule;
    }

    public void setAdModule(String adModule) {
        this.adModule = adModule;
    }

    public String getAdRef() {
        return adRef;
    }

    public void setAdRef(String adRef) {
        this.adRef = adRef;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getAdPos() {
        return adPos;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public String getAdContent() {
        return adContent;
    }

    /**
     * The adContent and adTrackContent accessors are interleaved here; each setter writes only its
     * own field, so their order has no effect.
     */
    public void setAdTrackContent(String adTrackContent) {
        this.adTrackContent = adTrackContent;
    }

    public String getAdTrackContent() {
        return adTrackContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getSubCaller() {
        return subCaller;
    }

    public void setSubCaller(String subCaller) {
        this.subCaller = subCaller;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    /**
     * Returns the constant from the private constructor for built requests, the parsed value for
     * unparcelled ones, and null for a plain new MarketDownloadRequest().
     */
    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 0 because the parcel carries only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly one string and ignores flags. CREATOR reads exactly one string back, so
     * anything else written to dest here would have to be read in the same order there, or later
     * values in a shared parcel would be misread. Which fields appear in the string is decided by
     * GsonHelper and REQUEST_TYPE, not by this method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.toJson(this, GsonHelper.REQUEST_TYPE));
    }

    /**
     * Dumps every field, including versionName and versionCode, in declaration order as one
     * readable line; StringBuilder appends a null String as the text null. For a built request
     * with only pkgName set to a.b, the output starts MarketDownloadRequest{pkgName='a.b',
     * isReserve=false, token='null', basePkgName='null', allowCta=false and ends with
     * versionCode='20500'}. Quoting is per field, not per type: instInstall,
     * isInstInstallDowngrade, isIncremental and versionCode are wrapped in quotes while isReserve,
     * allowCta, showNotification and adId are not, so code reading this text must not infer a type
     * from the quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MarketDownloadRequest{");
        sb.append("pkgName='").append(pkgName).append('\'');
        sb.append(", isReserve=").append(isReserve);
        sb.append(", token='").append(token).append('\'');
        sb.append(", basePkgName='").append(basePkgName).append('\'');
        sb.append(", allowCta=").append(allowCta);
        sb.append(", clientTraceId='").append(clientTraceId).append('\'');
        sb.append(", showNotification=").append(showNotification);
        sb.append(", statEnterId='").append(statEnterId).append('\'');
        sb.append(", statModule='").append(statModule).append('\'');
        sb.append(", statModule2='").append(statModule2).append('\'');
        sb.append(", statPreEnterId='").append(statPreEnterId).append('\'');
        sb.append(", statPreModule='").append(statPreModule).append('\'');
        sb.append(", statPreModule2='").append(statPreModule2).append('\'');
        sb.append(", statPreCallingPkgName='").append(statPreCallingPkgName).append('\'');
        sb.append(", instInstall='").append(instInstall).append('\'');
        sb.append(", isInstInstallDowngrade='").append(instInstallDowngrade).append('\'');
        sb.append(", statTransferData='").append(statTransferData).append('\'');
        sb.append(", trackId='").append(trackId).append('\'');
        sb.append(", trackRef='").append(trackRef).append('\'');
        sb.append(", trackContent='").append(trackContent).append('\'');
        sb.append(", trackExt='").append(trackExt).append('\'');
        sb.append(", sourceKey='").append(sourceKey).append('\'');
        sb.append(", reqId='").append(reqId).append('\'');
        sb.append(", dspSrc='").append(dspSrc).append('\'');
        sb.append(", pageId='").append(pageId).append('\'');
        sb.append(", pageSrc='").append(pageSrc).append('\'');
        sb.append(", cardCode='").append(cardCode).append('\'');
        sb.append(", statTraceId='").append(statTraceId).append('\'');
        sb.append(", adModule='").append(adModule).append('\'');
        sb.append(", adRef='").append(adRef).append('\'');
        sb.append(", adChannel='").append(adChannel).append('\'');
        sb.append(", adId=").append(adId);
        sb.append(", adPos='").append(adPos).append('\'');
        sb.append(", adContent='").append(adContent).append('\'');
        sb.append(", adTrackContent='").append(adTrackContent).append('\'');
        sb.append(", subCaller='").append(subCaller).append('\'');
        sb.append(", isIncremental='").append(incremental).append('\'');
        sb.append(", versionName='").append(versionName).append('\'');
        sb.append(", versionCode='").append(versionCode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Rebuilds a request from the string written by writeToParcel. The object is produced by
     * GsonHelper.fromJson, not by the constructors here, so versionName and versionCode hold
     * whatever the sender serialized rather than the Builder constants.
     */
    public static final Creator<MarketDownloadRequest> CREATOR = new Creator<MarketDownloadRequest>() {
        @Override
        public MarketDownloadRequest createFromParcel(Parcel source) {
            return GsonHelper.fromJson(source.readString(), GsonHelper.REQUEST_TYPE);
        }

        @Override
        public MarketDownloadRequest[] newArray(int size) {
            return new MarketDownloadRequest[size];
        }
    };

    /**
     * Leaves every field at its Java default, including versionName null and versionCode 0, unlike
     * requests from build(), which always carry the version constants.
     */
    public MarketDownloadRequest() {
    }

    /**
     * Returns an empty Builder; strings not set before build() stay null and booleans stay false
     * in the request.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Seeds a fresh Builder with all 37 builder-backed fields of request through its getters, so
     * request must be non-null. toBuilder(r).build() matches r in those fields and holds the same
     * String references. versionName and versionCode are not copied: the private constructor
     * stamps its constants, so a parsed request with other version values comes back with the
     * constants. The order of the chained setters has no effect because each one writes a separate
     * builder field.
     */
    public static Builder toBuilder(MarketDownloadRequest request) {
        return new Builder()
                .setPkgName(request.getPkgName())
                .setReserve(request.isReserve())
                .setToken(request.getToken())
                .setBasePkgName(request.getBasePkgName())
                .setAllowCta(request.isAllowCta())
                .setClientTraceId(request.getClientTraceId())
                .setShowNotification(request.isShowNotification())
                .setStatEnterId(request.getStatEnterId())
                .setStatModule(request.getStatModule())
                .setStatModule2(request.getStatModule2())
                .setStatPreEnterId(request.getStatPreEnterId())
                .setStatPreModule(request.getStatPreModule())
                .setStatPreModule2(request.getStatPreModule2())
                .setStatPreCallingPkgName(request.getStatPreCallingPkgName())
                .setStatTransferData(request.getStatTransferData())
                .setTrackId(request.getTrackId())
                .setTrackRef(request.getTrackRef())
                .setTrackExt(request.getTrackExt())
                .setSourceKey(request.getSourceKey())
                .setReqId(request.getReqId())
                .setDspSrc(request.getDspSrc())
                .setPageId(request.getPageId())
                .setPageSrc(request.getPageSrc())
                .setCardCode(request.getCardCode())
                .setTrackContent(request.getTrackContent())
                .setStatTraceId(request.getStatTraceId())
                .setAdModule(request.getAdModule())
                .setAdRef(request.getAdRef())
                .setAdChannel(request.getAdChannel())
                .setAdId(request.getAdId())
                .setAdPos(request.getAdPos())
                .setAdContent(request.getAdContent())
                .setAdTrackContent(request.getAdTrackContent())
                .setSubCaller(request.getSubCaller())
                .setIncremental(request.isIncremental())
                .setInstInstall(request.getInstInstall())
                .setInstInstallDowngrade(request.isInstInstallDowngrade());
    }

    /**
     * Staging object with one field per settable request field, that is, every field except
     * versionName and versionCode. It has no synchronization, and its private constructor limits
     * creation to builder() and toBuilder(). Each setter returns this, so calls chain and may come
     * in any order; a field set twice keeps the last value.
     */
    public static final class Builder {
        // 基本字段
        private String pkgName;
        /**
         * Reaches the request's isReserve field through setReserve in the private constructor; the
         * name differs only on the Java side.
         */
        private boolean reserve;
        private String token;
        private String basePkgName;
        private boolean allowCta;
        private String clientTraceId;
        private boolean showNotification;
        // 下载流程的统计字段
        private String statEnterId;
        private String statModule;
        private String statModule2;
        private String statPreEnterId;
        private String statPreModule;
        private String statPreModule2;
        private String statPreCallingPkgName;
        /**
         * instInstall and instInstallDowngrade are declared with the download-flow statistics but
         * are copied last in both toBuilder and the private constructor. Each copy touches one
         * field, so that placement does not change the result.
         */
        private int instInstall;
        private boolean instInstallDowngrade;
        private String statTransferData;
        // 其它统计字段
        private String trackId;
        private String trackRef;
        private String trackContent;
        private String trackExt;
        private String sourceKey;
        private String reqId;
        private String dspSrc;
        private String pageId;
        private String pageSrc;
        private String cardCode;
        private String statTraceId;
        // 广告相关字段
        private String adModule;
        private String adRef;
        private String adChannel;
        /**
         * Stays 0 when setAdId is never called.
         */
        private long adId;
        private String adPos;
        private String adContent;
        private String adTrackContent;
        private String subCaller;
        private boolean incremental;

        private Builder() {
        }

        /**
         * Each call makes a new request from the builder's current state. The builder can be
         * reused afterwards: later setter calls don't reach requests already built, because the
         * constructor copies primitives and String references, and Strings are immutable. Two
         * build() calls with no change in between give two distinct objects with equal field
         * values.
         */
        public MarketDownloadRequest build() {
            return new MarketDownloadRequest(this);
        }

        /**
         * Stores the value as given, null included; like every setter here, it does no checking
         * and returns the same builder for chaining.
         */
        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setReserve(boolean reserve) {
            this.reserve = reserve;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setBasePkgName(String basePkgName) {
            this.basePkgName = basePkgName;
            return this;
        }

        public Builder setAllowCta(boolean allowCta) {
            this.allowCta = allowCta;
            return this;
        }

        public Builder setClientTraceId(String clientTraceId) {
            this.clientTraceId = clientTraceId;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder setStatEnterId(String statEnterId) {
            this.statEnterId = statEnterId;
            return this;
        }

        public Builder setStatModule(String statModule) {
            this.statModule = statModule;
            return this;
        }

        public Builder setStatModule2(String statModule2) {
            this.statModule2 = statModule2;
            return this;
        }

        public Builder setStatPreEnterId(String statPreEnterId) {
            this.statPreEnterId = statPreEnterId;
            return this;
        }

        public Builder setStatPreModule(String statPreModule) {
            this.statPreModule = statPreModule;
            return this;
        }

        public Builder setStatPreModule2(String statPreModule2) {
            this.statPreModule2 = statPreModule2;
            return this;
        }

        public Builder setStatPreCallingPkgName(String statPreCallingPkgName) {
            this.statPreCallingPkgName = statPreCallingPkgName;
            return this;
        }

        /**
         * Any int is kept; no range is enforced before it reaches the request.
         */
        public Builder setInstInstall(int instInstall) {
            this.instInstall = instInstall;
            return this;
        }

        public Builder setInstInstallDowngrade(boolean instInstallDowngrade) {
            this.instInstallDowngrade = instInstallDowngrade;
            return this;
        }

        public Builder setStatTransferData(String statTransferData) {
            this.statTransferData = statTransferData;
            return this;
        }

        public Builder setTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder setTrackRef(String trackRef) {
            this.trackRef = trackRef;
            return this;
        }

        public Builder setTrackContent(String trackContent) {
            this.trackContent = trackContent;
            return this;
        }

        public Builder setTrackExt(String trackExt) {
            this.trackExt = trackExt;
            return this;
        }

        public Builder setSourceKey(String sourceKey) {
            this.sourceKey = sourceKey;
            return this;
        }

        public Builder setReqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        public Builder setDspSrc(String dspSrc) {
            this.dspSrc = dspSrc;
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setPageSrc(String pageSrc) {
            this.pageSrc = pageSrc;
            return this;
        }

        public Builder setCardCode(String cardCode) {
            this.cardCode = cardCode;
            return this;
        }

        public Builder setStatTraceId(String statTraceId) {
            this.statTraceId = statTraceId;
            return this;
        }

        public Builder setAdModule(String adModule) {
            this.adModule = adModule;
            return this;
        }

        public Builder setAdRef(String adRef) {
            this.adRef = adRef;
            return this;
        }

        public Builder setAdChannel(String adChannel) {
            this.adChannel = adChannel;
            return this;
        }

        public Builder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAdPos(String adPos) {
            this.adPos = adPos;
            return this;
        }

        public Builder setAdContent(String adContent) {
            this.adContent = adContent;
            return this;
        }

        public Builder setAdTrackContent(String adTrackContent) {
            this.adTrackContent = adTrackContent;
            return this;
        }

        public Builder setSubCaller(String subCaller) {
            this.subCaller = subCaller;
            return this;
        }

        public Builder setIncremental(boolean incremental) {
            this.incremental = incremental;
            return this;
        }
    }

    /**
     * Copies each builder field through the request's public setters rather than assigning fields,
     * so any logic added to a setter also runs for built requests. The version fields are assigned
     * directly because no setters exist for them, and their values never depend on the builder.
     */
    private MarketDownloadRequest(Builder builder) {
        setPkgName(builder.pkgName);
        setReserve(builder.reserve);
        setToken(builder.token);
        setBasePkgName(builder.basePkgName);
        setAllowCta(builder.allowCta);
        setClientTraceId(builder.clientTraceId);
        setShowNotification(builder.showNotification);
        setStatEnterId(builder.statEnterId);
        setStatModule(builder.statModule);
        setStatModule2(builder.statModule2);
        setStatPreEnterId(builder.statPreEnterId);
        setStatPreModule(builder.statPreModule);
        setStatPreModule2(builder.statPreModule2);
        setStatPreCallingPkgName(builder.statPreCallingPkgName);
        setStatTransferData(builder.statTransferData);
        setTrackId(builder.trackId);
        setTrackRef(builder.trackRef);
        setTrackExt(builder.trackExt);
        setSourceKey(builder.sourceKey);
        setReqId(builder.reqId);
        setDspSrc(builder.dspSrc);
        setPageId(builder.pageId);
        setPageSrc(builder.pageSrc);
        setCardCode(builder.cardCode);
        setTrackContent(builder.trackContent);
        setStatTraceId(builder.statTraceId);
        setAdModule(builder.adModule);
        setAdRef(builder.adRef);
        setAdChannel(builder.adChannel);
        setAdId(builder.adId);
        setAdPos(builder.adPos);
        setAdContent(builder.adContent);
        setAdTrackContent(builder.adTrackContent);
        setSubCaller(builder.subCaller);
        setIncremental(builder.incremental);
        // Every built request gets this versionName and the versionCode below, whatever the
        // builder held and whichever request was passed to toBuilder; only parsing gives other
        // values.
        versionName = "2.5.0";
        versionCode = 20500;
        // These two copies follow the version assignments; the order has no effect because none of
        // these steps reads another field.
        setInstInstall(builder.instInstall);
        setInstInstallDowngrade(builder.instInstallDowngrade);
    }
}
