/*
 * Carries the configuration for an add-to-desktop prompt: a component name, the wording and image
 * of a popup and a panel, a minimum version code, and two arrays of links for exposure and click
 * reporting. FieldIndex numbers 1 to 9 follow declaration order. Besides plain accessors, the only
 * behaviour is toString, which renders every field for logging.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Arrays;

public class AddDeskConfigDto {

    /**
     * 组件名
     */
    @FieldIndex(1)
    private String componentName;

    /**
     * 弹窗按钮文案
     */
    @FieldIndex(2)
    private String popButton;

    /**
     * 面板标题
     */
    @FieldIndex(3)
    private String panelTitle;

    /**
     * 弹窗内容
     */
    @FieldIndex(4)
    private String popContent;

    /**
     * 面板描述
     */
    @FieldIndex(5)
    private String panelDesc;

    /**
     * 面板图片地址
     */
    @FieldIndex(6)
    private String paneImage;

    /**
     * 最低升级版本
     */
    @FieldIndex(7)
    private long updateMinVersionCode;

    /**
     * 曝光链
     */
    @FieldIndex(8)
    private String[] exposureLink;

    /**
     * 点击链
     */
    @FieldIndex(9)
    private String[] clickLink;

    /**
     * Returns the array itself, so writing into an element changes this object's state; the
     * exposure array behaves the same way.
     */
    public String[] getClickLink() {
        return clickLink;
    }

    public String getComponentName() {
        return componentName;
    }

    public String[] getExposureLink() {
        return exposureLink;
    }

    public String getPaneImage() {
        return paneImage;
    }

    public String getPanelDesc() {
        return panelDesc;
    }

    public String getPanelTitle() {
        return panelTitle;
    }

    public String getPopButton() {
        return popButton;
    }

    public String getPopContent() {
        return popContent;
    }

    public long getUpdateMinVersionCode() {
        return updateMinVersionCode;
    }

    /**
     * Keeps the caller's array reference, not a copy; null is accepted and stays null.
     */
    public void setClickLink(String[] clickLink) {
        this.clickLink = clickLink;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setExposureLink(String[] exposureLink) {
        this.exposureLink = exposureLink;
    }

    public void setPaneImage(String paneImage) {
        this.paneImage = paneImage;
    }

    public void setPanelDesc(String panelDesc) {
        this.panelDesc = panelDesc;
    }

    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }

    public void setPopButton(String popButton) {
        this.popButton = popButton;
    }

    public void setPopContent(String popContent) {
        this.popContent = popContent;
    }

    public void setUpdateMinVersionCode(long updateMinVersionCode) {
        this.updateMinVersionCode = updateMinVersionCode;
    }

    @Override
    public String toString() {
        // String fields print wrapped in single quotes, so a null shows as 'null' and an empty
        // string as ''. The two arrays go through Arrays.toString, which lists their elements, for
        // example [a, b], and prints null for a null array. Plain concatenation would print only
        // the array's type and hash.
        return "AddDeskConfigDto{" +
                "componentName='" + componentName + '\'' +
                ", popButton='" + popButton + '\'' +
                ", panelTitle='" + panelTitle + '\'' +
                ", popContent='" + popContent + '\'' +
                ", panelDesc='" + panelDesc + '\'' +
                ", paneImage='" + paneImage + '\'' +
                ", updateMinVersionCode=" + updateMinVersionCode +
                ", exposureLink=" + Arrays.toString(exposureLink) +
                ", clickLink=" + Arrays.toString(clickLink) +
                '}';
    }
}
