/*
 * Describes one forced app operation: an id, a file URL, a force type, an open type and action,
 * source and destination APKs, an execute-anyway flag and a time window. FieldIndex numbers run 1
 * to 14 in declaration order. Four fields are marked deprecated: packageName, fileMd5, versionCode
 * and netType. The first three hold the same kinds of values as the ApkInfo objects in src and
 * dest.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

public class ForceAppDto {

    @FieldIndex(1)
    private int id;

    @FieldIndex(2)
    @Deprecated
    private String packageName;


    @FieldIndex(3)
    private String fileUrl;

    @FieldIndex(4)
    @Deprecated
    private String fileMd5;

    @FieldIndex(5)
    private int forceType;

    @FieldIndex(6)
    @Deprecated
    private int versionCode;

    @FieldIndex(7)
    @Deprecated
    private int netType;

    @FieldIndex(8)
    private int openType;

    @FieldIndex(9)
    private String openAction;

    /**
     * src and dest are public, so they can be read or replaced directly without the accessors;
     * both are null until set.
     */
    @FieldIndex(10)
    public ApkInfo src;

    @FieldIndex(11)
    public ApkInfo dest;

    /**
     * An int flag, like forceType and openType; nothing here limits its values.
     */
    @FieldIndex(12)
    private int executeAnyway;

    /**
     * No check ties startTime to endTime; both default to 0.
     */
    @FieldIndex(13)
    private long startTime;

    @FieldIndex(14)
    private long endTime;

    public ApkInfo getDest() {
        return dest;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getExecuteAnyway() {
        return executeAnyway;
    }

    /**
     * Deprecated accessors still read and write their fields normally; deprecation only makes the
     * compiler warn callers.
     */
    @Deprecated
    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getForceType() {
        return forceType;
    }

    public int getId() {
        return id;
    }

    @Deprecated
    public int getNetType() {
        return netType;
    }

    public String getOpenAction() {
        return openAction;
    }

    public int getOpenType() {
        return openType;
    }

    @Deprecated
    public String getPackageName() {
        return packageName;
    }

    public ApkInfo getSrc() {
        return src;
    }

    public long getStartTime() {
        return startTime;
    }

    @Deprecated
    public int getVersionCode() {
        return versionCode;
    }

    public void setDest(ApkInfo dest) {
        this.dest = dest;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExecuteAnyway(int executeAnyway) {
        this.executeAnyway = executeAnyway;
    }

    @Deprecated
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setForceType(int forceType) {
        this.forceType = forceType;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Deprecated
    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setOpenAction(String openAction) {
        this.openAction = openAction;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    @Deprecated
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSrc(ApkInfo src) {
        this.src = src;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Deprecated
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
