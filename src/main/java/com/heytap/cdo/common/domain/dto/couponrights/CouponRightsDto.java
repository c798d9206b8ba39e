/*
 * Carries one coupon or rights entry as thirteen boxed fields, each tagged with a distinct
 * FieldIndex number from 1 to 13, with a getter and a setter per field and a toString for logging.
 * Nothing is validated or defaulted, so any field may be null until its setter runs.
 */
package com.heytap.cdo.common.domain.dto.couponrights;

import com.heytap.market.app_dist.FieldIndex;

public class CouponRightsDto {
    /**
     * Indices follow declaration order, 1 through 13, with no gaps or repeats; a new field keeps
     * that pattern only by taking 14.
     */
    @FieldIndex(1)
    private Long materialId;

    @FieldIndex(2)
    private Integer type;

    @FieldIndex(3)
    private String name;

    @FieldIndex(4)
    private String desc;

    @FieldIndex(5)
    private String condition;

    @FieldIndex(6)
    private String text;

    @FieldIndex(7)
    private String prefix;

    @FieldIndex(8)
    private String suffix;

    @FieldIndex(9)
    private String textColor;

    @FieldIndex(10)
    private String deepLink;

    @FieldIndex(11)
    private Long deepLinkVersionCode;

    @FieldIndex(12)
    private Long activityId;

    /**
     * A boxed Boolean has three states, and code that tests it as a plain boolean throws
     * NullPointerException when it was never set.
     */
    @FieldIndex(13)
    private Boolean uiDisplaySwitch;

    public Long getActivityId() {
        return activityId;
    }

    public String getCondition() {
        return condition;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /**
     * Returned as stored; no link between deepLink and this value is checked here.
     */
    public Long getDeepLinkVersionCode() {
        return deepLinkVersionCode;
    }

    public String getDesc() {
        return desc;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public Integer getType() {
        return type;
    }

    public Boolean getUiDisplaySwitch() {
        return uiDisplaySwitch;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setDeepLinkVersionCode(Long deepLinkVersionCode) {
        this.deepLinkVersionCode = deepLinkVersionCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUiDisplaySwitch(Boolean uiDisplaySwitch) {
        this.uiDisplaySwitch = uiDisplaySwitch;
    }

    /**
     * Prints the fields in declaration order except uiDisplaySwitch, which is left out. activityId
     * is wrapped in quotes like the strings, so materialId=5 and activityId=7 print as
     * materialId=5 ... activityId='7', and null fields print as null or 'null'.
     */
    @Override
    public String toString() {
        return "CouponRightsDto{" +
                "materialId=" + materialId +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", condition='" + condition + '\'' +
                ", text='" + text + '\'' +
                ", prefix='" + prefix + '\'' +
                ", suffix='" + suffix + '\'' +
                ", textColor='" + textColor + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", deepLinkVersionCode=" + deepLinkVersionCode +
                ", activityId='" + activityId + '\'' +
                '}';
    }
}
