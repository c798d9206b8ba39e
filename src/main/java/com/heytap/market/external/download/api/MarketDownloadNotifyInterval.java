/*
 * Holds three numeric settings, a float percent and long size and time, and carries them across a
 * process boundary as a Parcelable. The parcel holds one string from GsonHelper.toJson with
 * NOTIFY_INTERVAL_TYPE, and CREATOR reads it back with GsonHelper.fromJson, so the @SerializedName
 * keys define the wire format. Instances come from the public constructor plus setters, from that
 * parsing, or from Builder, whose build() copies its three fields through the setters; toBuilder
 * seeds a Builder from an existing interval.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * No setter or constructor validates input, so zero or negative values pass through unchanged, and
 * an unset field stays 0.
 */
public class MarketDownloadNotifyInterval implements Parcelable {
    @SerializedName("percent")
    private float percent;
    @SerializedName("size")
    private long size;
    @SerializedName("time")
    private long time;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly one string and ignores flags; CREATOR reads exactly that one string back, so
     * both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.toJson(this, GsonHelper.NOTIFY_INTERVAL_TYPE));
    }

    @Override
    public String toString() {
        return "MarketDownloadNotifyInterval{" +
                "percent=" + percent +
                ", size=" + size +
                ", time=" + time +
                '}';
    }

    /**
     * Rebuilds the interval from the string written by writeToParcel through GsonHelper.fromJson,
     * not through the constructors here.
     */
    public static final Creator<MarketDownloadNotifyInterval> CREATOR = new Creator<MarketDownloadNotifyInterval>() {
        @Override
        public MarketDownloadNotifyInterval createFromParcel(Parcel source) {
            return GsonHelper.fromJson(source.readString(), GsonHelper.NOTIFY_INTERVAL_TYPE);
        }

        @Override
        public MarketDownloadNotifyInterval[] newArray(int size) {
            return new MarketDownloadNotifyInterval[size];
        }
    };

    public MarketDownloadNotifyInterval() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Calls all three getters of interval at once, so interval must be non-null;
     * toBuilder(i).build() matches i in every field.
     */
    public static Builder toBuilder(MarketDownloadNotifyInterval interval) {
        return new Builder()
                .setPercent(interval.getPercent())
                .setSize(interval.getSize())
                .setTime(interval.getTime());
    }

    public static final class Builder {
        private float percent;
        private long size;
        private long time;

        private Builder() {
        }

        public MarketDownloadNotifyInterval build() {
            return new MarketDownloadNotifyInterval(this);
        }

        public Builder setPercent(float percent) {
            this.percent = percent;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }
    }

    private MarketDownloadNotifyInterval(Builder builder) {
        setPercent(builder.percent);
        setSize(builder.size);
        setTime(builder.time);
    }
}
