/*
 * Holds one file's MTP send record: the caller's MTP path, plus the target path, flag, length and
 * extra-info map taken from a FileInfo when the object is built. Every field carries Gson's
 * @Expose, so a Gson instance that excludes unannotated fields still writes all five.
 */
package com.coloros.melsaren.usb;

import com.coloros.melsaren.file.transfer.FileInfo;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class MtpSendInfo {

    @Expose
    private Map<String, String> mExtraInfo;

    @Expose
    private int mFlag;

    @Expose
    private long mLength;

    @Expose
    private String mMtpPath;

    @Expose
    private String mTargetPath;

    /**
     * fileInfo must be non-null because its getters are called directly. The extra-info map is
     * stored as returned, and no copy is made here.
     */
    public MtpSendInfo(String MtpPath, FileInfo fileInfo) {
        this.mMtpPath = MtpPath;
        this.mTargetPath = fileInfo.getTargetPath();
        this.mFlag = fileInfo.getFlag();
        this.mLength = fileInfo.getLength();
        this.mExtraInfo = fileInfo.getExtraInfo();
    }

    public String getMtpPath() {
        return this.mMtpPath;
    }

    public void setMtpPath(String mtpPath) {
        this.mMtpPath = mtpPath;
    }

    public String getTargetPath() {
        return this.mTargetPath;
    }

    public void setTargetPath(String targetPath) {
        this.mTargetPath = targetPath;
    }

    public int getFlag() {
        return this.mFlag;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public long getLength() {
        return this.mLength;
    }

    public void setLength(long length) {
        this.mLength = length;
    }

    public Map<String, String> getExtraInfo() {
        return this.mExtraInfo;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.mExtraInfo = extraInfo;
    }
}
