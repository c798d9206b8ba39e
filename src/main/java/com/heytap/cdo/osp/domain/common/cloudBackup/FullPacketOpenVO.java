/*
 * Holds one full backup packet as shown to an open interface: its id, operation type, start and
 * end times, an old-version flag, a name and a size. The fields carry FieldIndex orders 1 to 7 in
 * declaration order, and each has a plain getter and setter with no checks.
 */
package com.heytap.cdo.osp.domain.common.cloudBackup;

import com.heytap.market.app_dist.FieldIndex;

import java.io.Serializable;

/**
 * 描述: 全量包视图
 */
public class FullPacketOpenVO implements Serializable {

    /**
     * 全量包id
     */
    @FieldIndex(1)
    private String packetId;
    /**
     * 操作类型
     */
    @FieldIndex(2)
    private int operateType;
    /**
     * 开始时间
     */
    @FieldIndex(3)
    private long startTime;

    /**
     * 结束时间
     */
    @FieldIndex(4)
    private long endTime;

    /**
     * 是否是旧版本
     */
    @FieldIndex(5)
    private boolean oldVersion;

    /**
     * 包名
     */
    @FieldIndex(6)
    private String packetName;

    /**
     * 全量包大小
     */
    @FieldIndex(7)
    private long packetSize;

    public long getEndTime() {
        return endTime;
    }

    /**
     * Any int is accepted; the allowed operation codes are neither listed nor checked in this
     * class.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    /**
     * No check ties endTime to startTime, so an end before the start is kept as set. Both times
     * stay 0 until they are set.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setPacketSize(long packetSize) {
        this.packetSize = packetSize;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getPacketName() {
        return packetName;
    }

    public long getPacketSize() {
        return packetSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isOldVersion() {
        return oldVersion;
    }
}
