/*
 * Holds the state of one app download (package, version, progress figures, status enums, failure
 * code) and moves it between processes as a Parcelable. Instead of writing fields one by one,
 * writeToParcel and CREATOR pass the whole object through GsonHelper with DOWNLOAD_INFO_TYPE, so
 * the JSON keys named by the SerializedName annotations form the wire format. Instances come
 * either from the no-argument constructor and setters, or from Builder, whose build copies its
 * fields into a new instance through the setters. toBuilder seeds a Builder from an existing
 * instance.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MarketDownloadInfo implements Parcelable {
    /**
     * createFromParcel reads the single string written by writeToParcel and hands it to
     * GsonHelper.fromJson, so both directions must use the same type token and string layout.
     */
    public static final Parcelable.Creator<MarketDownloadInfo> CREATOR = new Parcelable.Creator<MarketDownloadInfo>() {
        @Override
        public MarketDownloadInfo createFromParcel(Parcel parcel) {
            return (MarketDownloadInfo) GsonHelper.fromJson(parcel.readString(), GsonHelper.DOWNLOAD_INFO_TYPE);
        }

        @Override
        public MarketDownloadInfo[] newArray(int i) {
            return new MarketDownloadInfo[i];
        }
    };
    /**
     * Each SerializedName value is the JSON key on the wire, and for some fields it differs from
     * the Java name (pkgName for packageName, isIncremental for incremental). Renaming a Java
     * field leaves the wire format unchanged, while changing an annotation value changes it.
     */
    @SerializedName("clientTraceId")
    private String clientTraceId;
    @SerializedName("owner")
    private boolean owner;
    @SerializedName("instInstallAbility")
    private int instInstallAbility;
    @SerializedName("pkgName")
    private String packageName = null;
    @SerializedName("appName")
    private String appName = null;
    @SerializedName("versionCode")
    private long versionCode;
    @SerializedName("isIncremental")
    private boolean incremental = false;
    /**
     * These start as UNINITIALIZED and INC_UNINITIALIZED rather than null only for instances made
     * with the no-argument constructor; the Builder path overwrites them.
     */
    @SerializedName("downloadStatus")
    private MarketDownloadStatus downloadStatus = MarketDownloadStatus.UNINITIALIZED;
    @SerializedName("incrementalStatus")
    private MarketIncrementalStatus incrementalStatus = MarketIncrementalStatus.INC_UNINITIALIZED;
    /**
     * Progress figures start at zero, and nothing here checks their range.
     */
    @SerializedName("percent")
    private float percent = 0.0f;
    @SerializedName("totalLength")
    private long totalLength = 0;
    @SerializedName("speed")
    private long speed = 0;
    @SerializedName("failedCode")
    private int failedCode = 0;

    /**
     * Field initializers run here, so a default-constructed instance has the UNINITIALIZED
     * statuses and zero progress. If GsonHelper relies on Gson, which uses a no-argument
     * constructor when one exists, keys missing from the JSON keep these defaults.
     */
    public MarketDownloadInfo() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the twelve fields the Builder holds through the getters, so
     * toBuilder(info).withPercent(50f).build() returns a changed copy and leaves info itself
     * untouched.
     */
    public static Builder toBuilder(MarketDownloadInfo marketDownloadInfo) {
        return new Builder().withPackageName(marketDownloadInfo.getPackageName()).withAppName(marketDownloadInfo.getAppName()).withVersionCode(marketDownloadInfo.getVersionCode()).withIncremental(marketDownloadInfo.isIncremental()).withDownloadStatus(marketDownloadInfo.getDownloadStatus()).withIncrementalStatus(marketDownloadInfo.getIncrementalStatus()).withPercent(marketDownloadInfo.getPercent()).withTotalLength(marketDownloadInfo.getTotalLength()).withSpeed(marketDownloadInfo.getSpeed()).withFailedCode(marketDownloadInfo.getFailedCode()).withClientTraceId(marketDownloadInfo.getClientTraceId()).withInstInstallAbility(marketDownloadInfo.getInstInstallAbility());
    }

    public long getTotalLength() {
        return this.totalLength;
    }

    public long getVersionCode() {
        return this.versionCode;
    }

    public boolean isIncremental() {
        return this.incremental;
    }

    public boolean isOwner() {
        return this.owner;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClientTraceId(String clientTraceId) {
        this.clientTraceId = clientTraceId;
    }

    public void setDownloadStatus(MarketDownloadStatus marketDownloadStatus) {
        this.downloadStatus = marketDownloadStatus;
    }

    public void setFailedCode(int failedCode) {
        this.failedCode = failedCode;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public void setIncrementalStatus(MarketIncrementalStatus marketIncrementalStatus) {
        this.incrementalStatus = marketIncrementalStatus;
    }

    public void setInstInstallAbility(int instInstallAbility) {
        this.instInstallAbility = instInstallAbility;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getClientTraceId() {
        return this.clientTraceId;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * 0 fits here because the parcel form is a single string with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public MarketDownloadStatus getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public int getFailedCode() {
        return this.failedCode;
    }

    public MarketIncrementalStatus getIncrementalStatus() {
        return this.incrementalStatus;
    }

    public int getInstInstallAbility() {
        return this.instInstallAbility;
    }

    public float getPercent() {
        return this.percent;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getSpeed() {
        return this.speed;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields, using the JSON names pkgName and isIncremental for two of
        // them.
        return "MarketDownloadInfo{pkgName='" + this.packageName + "', appName='" + this.appName + "', versionCode=" + this.versionCode + ", isIncremental=" + this.incremental + ", downloadStatus=" + this.downloadStatus + ", incrementalStatus=" + this.incrementalStatus + ", instInstallAbility=" + this.instInstallAbility + ", percent=" + this.percent + ", totalLength=" + this.totalLength + ", speed=" + this.speed + ", failedCode=" + this.failedCode + ", clientTraceId='" + this.clientTraceId + "', owner=" + this.owner + '}';
    }

    // The whole object is parcelled as a single JSON string.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is not used, and the output must stay in step with
        // CREATOR.createFromParcel, which reads back exactly one string.
        parcel.writeString(GsonHelper.toJson(this, GsonHelper.DOWNLOAD_INFO_TYPE));
    }

    /**
     * Copies each builder field through the setters. Builder fields have no initializers, so
     * builder().withPackageName(p).build() ends up with null download and incremental statuses
     * rather than the UNINITIALIZED defaults.
     */
    public MarketDownloadInfo(Builder builder) {
        setPackageName(builder.packageName);
        setAppName(builder.appName);
        setVersionCode(builder.versionCode);
        setIncremental(builder.incremental);
        setDownloadStatus(builder.downloadStatus);
        setIncrementalStatus(builder.incrementalStatus);
        setTotalLength(builder.totalLength);
        setPercent(builder.percent);
        setSpeed(builder.speed);
        setFailedCode(builder.failedCode);
        setClientTraceId(builder.clientTraceId);
        setInstInstallAbility(builder.instInstallAbility);
    }

    /**
     * A mutable fluent builder in which each with-method sets one public field and returns this,
     * so calls chain and a later call overwrites an earlier one.
     */
    public static final class Builder {
        /**
         * Strings start null, numbers zero and both status enums null until set.
         */
        public String packageName;
        public String appName;
        public long versionCode;
        public boolean incremental;
        public MarketDownloadStatus downloadStatus;
        public MarketIncrementalStatus incrementalStatus;
        public float percent;
        public long totalLength;
        public long speed;
        public int failedCode;
        public String clientTraceId;
        public int instInstallAbility;

        public Builder() {
        }

        public Builder withClientTraceId(String clientTraceId) {
            this.clientTraceId = clientTraceId;
            return this;
        }

        public Builder withDownloadStatus(MarketDownloadStatus marketDownloadStatus) {
            this.downloadStatus = marketDownloadStatus;
            return this;
        }

        public Builder withFailedCode(int failedCode) {
            this.failedCode = failedCode;
            return this;
        }

        public Builder withIncrementalStatus(MarketIncrementalStatus marketIncrementalStatus) {
            this.incrementalStatus = marketIncrementalStatus;
            return this;
        }

        public Builder withInstInstallAbility(int instInstallAbility) {
            this.instInstallAbility = instInstallAbility;
            return this;
        }

        public Builder withPercent(float percent) {
            this.percent = percent;
            return this;
        }

        public Builder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder withIncremental(boolean incremental) {
            this.incremental = incremental;
            return this;
        }

        public Builder withSpeed(long speed) {
            this.speed = speed;
            return this;
        }

        public Builder withTotalLength(long totalLength) {
            this.totalLength = totalLength;
            return this;
        }

        public Builder withVersionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Each call makes a separate instance from the builder's current values, so one builder
         * can produce several objects.
         */
        public MarketDownloadInfo build() {
            return new MarketDownloadInfo(this);
        }
    }
}
