/*
 * Holds one silent-install setting: its type, a force flag, a setting id, a hint title and
 * content, and the time window it applies to. FieldIndex numbers run from 2 to 8 in declaration
 * order.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

public class CalmInstallGameDto {

    /**
     * 静默安装类型
     */
    @FieldIndex(2)
    private int installType;

    /**
     * 是否强制
     */
    @FieldIndex(3)
    private int isForce;

    /**
     * 静默安装设置ID
     */
    @FieldIndex(4)
    private int setId;

    /**
     * 提示标题
     */
    @FieldIndex(5)
    private String mHintTitle;

    /**
     * 提示内容
     */
    @FieldIndex(6)
    private String mHintContent;

    /**
     * 静默安装生效开始时间
     */
    @FieldIndex(7)
    private long startTime;

    /**
     * 静默安装生效结束时间
     */
    @FieldIndex(8)
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public int getInstallType() {
        return installType;
    }

    /**
     * isForce is held as an int rather than a boolean, and nothing here restricts it to 0 or 1.
     */
    public int getIsForce() {
        return isForce;
    }

    public int getSetId() {
        return setId;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The hint accessors keep the field's m prefix, so under JavaBeans naming the property is
     * mHintContent, reached through getmHintContent and setmHintContent; the title pair works the
     * same way.
     */
    public String getmHintContent() {
        return mHintContent;
    }

    public String getmHintTitle() {
        return mHintTitle;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setSetId(int setId) {
        this.setId = setId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setmHintContent(String mHintContent) {
        this.mHintContent = mHintContent;
    }

    public void setmHintTitle(String mHintTitle) {
        this.mHintTitle = mHintTitle;
    }
}
