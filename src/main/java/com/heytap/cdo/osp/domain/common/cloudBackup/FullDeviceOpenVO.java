/*
 * Carries one device's view of its full backups for an open interface: the serial, the model,
 * whether it is the current device, a total size and its list of full packets. The fields carry
 * FieldIndex orders 1 to 5 and the class is Serializable, so it can be written field by field.
 */
package com.heytap.cdo.osp.domain.common.cloudBackup;

import com.heytap.market.app_dist.FieldIndex;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 全量设备视图
 */
public class FullDeviceOpenVO implements Serializable {
    /**
     * 设备sn
     */
    @FieldIndex(1)
    private String deviceSn;
    /**
     * 设备型号
     */
    @FieldIndex(2)
    private String deviceModel;
    /**
     * 是否当前设备
     */
    @FieldIndex(3)
    private boolean curDevice;

    /**
     * 设备上传全量包总大小
     */
    @FieldIndex(4)
    private long totalSize;

    /**
     * 该设备对应的全量信息
     */
    @FieldIndex(5)
    private List<FullPacketOpenVO> fullPacketOpenVoList;

    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * The total is stored as given. Nothing here adds up packetSize over the packet list, so the
     * two values can disagree.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setFullPacketOpenVoList(List<FullPacketOpenVO> fullPacketOpenVoList) {
        this.fullPacketOpenVoList = fullPacketOpenVoList;
    }

    public void setCurDevice(boolean curDevice) {
        this.curDevice = curDevice;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public List<FullPacketOpenVO> getFullPacketOpenVoList() {
        return fullPacketOpenVoList;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isCurDevice() {
        return curDevice;
    }
}
