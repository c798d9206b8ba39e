/*
 * Carries the result of an instant install for one app: its package name, an integer flag and a
 * failure code string. Instances are made through the nested Builder or filled by setters, and
 * toBuilder copies an existing instance into a new Builder so a changed copy can be built. Across
 * processes the whole object travels as one JSON string: writeToParcel turns it into JSON with
 * GsonHelper and CREATOR parses that string back, and both use INST_INSTALL_INFO_TYPE.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 即时安装返回的信息
 */
public class MarketInstInstallInfo implements Parcelable {
    
    /**
     * 应用包名
     */
    @SerializedName("pkgName")
    private String packageName;
    
    /**
     * 即时安装标志
     */
    @SerializedName("instantInstallFlag")
    private int instantInstallFlag;
    
    /**
     * 安装失败的错误码
     */
    @SerializedName("failedCode")
    private String failedCode;
    
    public MarketInstInstallInfo() {
    }
    
    /**
     * Copies each Builder field through the setters; a field the Builder never set stays null, or
     * 0 for the flag.
     */
    private MarketInstInstallInfo(Builder builder) {
        setPackageName(builder.packageName);
        setInstantInstallFlag(builder.instantInstallFlag);
        setFailedCode(builder.failedCode);
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Copies all three fields into a fresh Builder; the argument must not be null, because its
     * getters are called directly.
     */
    public static Builder toBuilder(MarketInstInstallInfo request) {
        Builder builder = new Builder();
        builder.packageName = request.getPackageName();
        builder.failedCode = request.getFailedCode();
        builder.instantInstallFlag = request.getInstantInstallFlag();
        return builder;
    }
    
    public String getFailedCode() {
        return failedCode;
    }
    
    public int getInstantInstallFlag() {
        return instantInstallFlag;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public void setFailedCode(String failedCode) {
        this.failedCode = failedCode;
    }
    
    public void setInstantInstallFlag(int instantInstallFlag) {
        this.instantInstallFlag = instantInstallFlag;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    @Override
    public String toString() {
        return "MarketInstInstallInfo{" +
                "pkgName='" + packageName + '\'' +
                ", instantInstallFlag=" + instantInstallFlag +
                ", failedCode=" + failedCode + '\'' +
                '}';
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string and ignores the flags argument, so createFromParcel must read
        // exactly one string back.
        dest.writeString(GsonHelper.toJson(this, GsonHelper.INST_INSTALL_INFO_TYPE));
    }

    public static final Parcelable.Creator<MarketInstInstallInfo> CREATOR = new Parcelable.Creator<MarketInstInstallInfo>() {
        @Override
        public MarketInstInstallInfo createFromParcel(Parcel source) {
            // Reads the single JSON string written by writeToParcel; the type constant must be the
            // same one used there.
            return (MarketInstInstallInfo) GsonHelper.fromJson(source.readString(), GsonHelper.INST_INSTALL_INFO_TYPE);
        }
        
        @Override
        public MarketInstInstallInfo[] newArray(int size) {
            // Only sizes the array; its slots start as null.
            return new MarketInstInstallInfo[size];
        }
    };

    /**
     * Mutable collector of field values; build() can be called more than once, and each call gives
     * a new object holding the Builder's current values.
     */
    public static final class Builder {
        private String packageName;
        private int instantInstallFlag;
        private String failedCode;
        
        public Builder() {
        }
        
        public MarketInstInstallInfo build() {
            return new MarketInstInstallInfo(this);
        }
        
        public Builder withFailedCode(String failedCode) {
            this.failedCode = failedCode;
            return this;
        }
        
        public Builder withInstantInstallFlag(int flag) {
            this.instantInstallFlag = flag;
            return this;
        }
        
        public Builder withPackageName(String pkgName) {
            this.packageName = pkgName;
            return this;
        }
    }
}
