/*
 * Holds the parameters of an instant install request: package name, version code and an md5
 * string. Objects are made through the nested Builder or setters, and toBuilder copies an existing
 * request into a new Builder for a changed copy. For Binder transport the whole request is sent as
 * one JSON string: writeToParcel converts it with GsonHelper and CREATOR parses it back, both
 * using INST_INSTALL_REQUEST_TYPE.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 即时安装的请求参数
 */
public class MarketInstInstallRequest implements Parcelable {
    
    /**
     * 应用包名
     */
    @SerializedName("pkgName")
    private String packageName;
    
    /**
     * 应用版本号
     */
    @SerializedName("versionCode")
    private long versionCode;
    
    /**
     * md5
     */
    @SerializedName("md5")
    private String md5;
    
    public MarketInstInstallRequest() {
    }
    
    /**
     * Copies each Builder field through the setters; unset fields stay null, or 0 for the version
     * code.
     */
    private MarketInstInstallRequest(Builder builder) {
        setPackageName(builder.packageName);
        setVersionCode(builder.versionCode);
        setMd5(builder.md5);
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Copies all three fields into a fresh Builder; the request must not be null, because its
     * getters are called directly.
     */
    public static Builder toBuilder(MarketInstInstallRequest request) {
        Builder builder = new Builder();
        builder.packageName = request.getPackageName();
        builder.versionCode = request.getVersionCode();
        builder.md5 = request.getMd5();
        return builder;
    }
    
    public String getMd5() {
        return md5;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public long getVersionCode() {
        return versionCode;
    }
    
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }
    
    @Override
    public String toString() {
        return "MarketInstInstallRequest{" +
                "pkgName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", md5='" + md5 + '\'' +
                '}';
    }
    
    public static final Creator<MarketInstInstallRequest> CREATOR = new Creator<MarketInstInstallRequest>() {
        @Override
        public MarketInstInstallRequest createFromParcel(Parcel source) {
            // Parses the one JSON string that writeToParcel wrote; the type constant here must
            // match the one used when writing.
            return (MarketInstInstallRequest) GsonHelper.fromJson(source.readString(), GsonHelper.INST_INSTALL_REQUEST_TYPE);
        }
        
        @Override
        public MarketInstInstallRequest[] newArray(int size) {
            return new MarketInstInstallRequest[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only this one string and ignores flags, so the read side must consume exactly one
        // string.
        dest.writeString(GsonHelper.toJson(this, GsonHelper.INST_INSTALL_REQUEST_TYPE));
    }
    
    /**
     * Mutable collector of the three request fields; each build() call returns a new request with
     * the current values.
     */
    public static final class Builder {
        private String md5;
        private String packageName;
        private long versionCode;
        
        public Builder() {
        }
        
        public MarketInstInstallRequest build() {
            return new MarketInstInstallRequest(this);
        }
        
        public Builder withMd5(String md5) {
            this.md5 = md5;
            return this;
        }
        
        public Builder withPackageName(String pkgName) {
            this.packageName = pkgName;
            return this;
        }
        
        public Builder withVersionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }
        
    }
    
}
