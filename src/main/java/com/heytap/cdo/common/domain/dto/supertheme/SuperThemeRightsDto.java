/*
 * Holds the display settings for one rights entry as a mutable bean: a Long id plus eleven String
 * fields, numbered 1 to 12 with @FieldIndex. Callers create it with the empty constructor, fill it
 * through the setters and read it back through the getters. No method checks the values or links
 * one field to another. The class does not override equals or hashCode, so two instances compare
 * by identity.
 */
package com.heytap.cdo.common.domain.dto.supertheme;

import com.heytap.market.app_dist.FieldIndex;

public class SuperThemeRightsDto {

    /**
     * 权益ID.
     */
    @FieldIndex(1)
    private Long materialId;

    /**
     * 图标上的挂件图.
     */
    @FieldIndex(2)
    private String iconPendant;

    /**
     * 应用名称的图片.
     */
    @FieldIndex(3)
    private String appNameImg;

    /**
     * 列表文本颜色.
     */
    @FieldIndex(4)
    private String listWordColor;

    /**
     * 列表底部图片.
     */
    @FieldIndex(5)
    private String listBottomImg;

    /**
     * 列表安装按钮颜色.
     */
    @FieldIndex(6)
    private String listInstallButtonColor;

    /**
     * 列表安装按钮的角标.
     */
    @FieldIndex(7)
    private String listInstallButtonPendant;

    /**
    * 列表中第三行文案
    */
    @FieldIndex(8)
    private String thirdLineText;

    /**
    *  详情安装按钮的角标
    */
    @FieldIndex(9)
    private String detailInstallButtonPendant;

    /**
     * 带动效的图标挂件
     */
    @FieldIndex(10)
    private String iconPendantDynamic;

    /**
     * 带动效的列表安装按钮的角标
     */
    @FieldIndex(11)
    private String listInstallButtonPendantDynamic;

    /**
     * 带动效的详情安装按钮角标
     */
    @FieldIndex(12)
    private String detailInstallButtonPendantDynamic;

    /**
     * Every field starts as null, and this is the only constructor, so values arrive only through
     * the setters.
     */
    public SuperThemeRightsDto() {
    }

    public String getAppNameImg() {
        return appNameImg;
    }

    public String getDetailInstallButtonPendant() {
        return detailInstallButtonPendant;
    }

    public String getDetailInstallButtonPendantDynamic() {
        return detailInstallButtonPendantDynamic;
    }

    public String getIconPendant() {
        return iconPendant;
    }

    /**
     * Each of the three getters ending in Dynamic returns only its own field and never falls back
     * to the plain pendant of the same name, so the caller has to choose between the two when one
     * is null.
     */
    public String getIconPendantDynamic() {
        return iconPendantDynamic;
    }

    public String getListBottomImg() {
        return listBottomImg;
    }

    public String getListInstallButtonColor() {
        return listInstallButtonColor;
    }

    public String getListInstallButtonPendant() {
        return listInstallButtonPendant;
    }

    public String getListInstallButtonPendantDynamic() {
        return listInstallButtonPendantDynamic;
    }

    public String getListWordColor() {
        return listWordColor;
    }

    /**
     * Returns null rather than 0 when no id was set, so unboxing the result into a long throws
     * NullPointerException.
     */
    public Long getMaterialId() {
        return materialId;
    }

    public String getThirdLineText() {
        return thirdLineText;
    }

    /**
     * Each setter stores the reference exactly as passed, with no check for null, blank or format,
     * so colour and image values are kept unchanged.
     */
    public void setAppNameImg(String appNameImg) {
        this.appNameImg = appNameImg;
    }

    public void setDetailInstallButtonPendant(String detailInstallButtonPendant) {
        this.detailInstallButtonPendant = detailInstallButtonPendant;
    }

    public void setDetailInstallButtonPendantDynamic(String detailInstallButtonPendantDynamic) {
        this.detailInstallButtonPendantDynamic = detailInstallButtonPendantDynamic;
    }

    public void setIconPendant(String iconPendant) {
        this.iconPendant = iconPendant;
    }

    public void setIconPendantDynamic(String iconPendantDynamic) {
        this.iconPendantDynamic = iconPendantDynamic;
    }

    public void setListBottomImg(String listBottomImg) {
        this.listBottomImg = listBottomImg;
    }

    public void setListInstallButtonColor(String listInstallButtonColor) {
        this.listInstallButtonColor = listInstallButtonColor;
    }

    public void setListInstallButtonPendant(String listInstallButtonPendant) {
        this.listInstallButtonPendant = listInstallButtonPendant;
    }

    public void setListInstallButtonPendantDynamic(String listInstallButtonPendantDynamic) {
        this.listInstallButtonPendantDynamic = listInstallButtonPendantDynamic;
    }

    public void setListWordColor(String listWordColor) {
        this.listWordColor = listWordColor;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setThirdLineText(String thirdLineText) {
        this.thirdLineText = thirdLineText;
    }

    @Override
    public String toString() {
        return "SuperThemeRightsDto{" +
                "materialId=" + materialId +
                ", iconPendant='" + iconPendant + '\'' +
                ", appNameImg='" + appNameImg + '\'' +
                ", listWordColor='" + listWordColor + '\'' +
                ", listBottomImg='" + listBottomImg + '\'' +
                ", listInstallButtonColor='" + listInstallButtonColor + '\'' +
                ", listInstallButtonPendant='" + listInstallButtonPendant + '\'' +
                ", thirdLineText='" + thirdLineText + '\'' +
                ", detailInstallButtonPendant='" + detailInstallButtonPendant + '\'' +
                ", iconPendantDynamic='" + iconPendantDynamic + '\'' +
                ", listInstallButtonPendantDynamic='" + listInstallButtonPendantDynamic + '\'' +
                ", detailInstallButtonPendantDynamic='" + detailInstallButtonPendantDynamic + '\'' +
                '}';
    }
}
