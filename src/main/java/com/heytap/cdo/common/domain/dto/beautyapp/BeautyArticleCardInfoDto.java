/*
 * Plain data holder for an article card: title, ids, position, two pictures and two description
 * texts, indexed 1 to 8 with getters and setters.
 */
package com.heytap.cdo.common.domain.dto.beautyapp;

import com.heytap.market.app_dist.FieldIndex;

/**
 * Description : 卡片信息。
 */
public class BeautyArticleCardInfoDto {

    @FieldIndex(1)
    private String title;

    /**
     * An int here but a long in BeautyAppInfoDto; values above Integer.MAX_VALUE (2147483647)
     * cannot be stored in this field.
     */
    @FieldIndex(2)
    private int articleId;

    @FieldIndex(3)
    private int appType;

    /**
     * Defaults to 0 when unset, the same as appType and articleId.
     */
    @FieldIndex(4)
    private int pos;

    /**
     * pic1 and pic2 are independent strings; neither is derived from the other.
     */
    @FieldIndex(5)
    private String pic1;

    @FieldIndex(6)
    private String pic2;

    /**
     * shortDesc and desc are set separately; nothing derives one from the other or checks their
     * length.
     */
    @FieldIndex(7)
    private String shortDesc;


    @FieldIndex(8)
    private String desc;

    /**
     * There is no toString override here, so printing an instance shows only the class name and
     * hash code.
     */
    public int getAppType() {
        return appType;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public int getPos() {
        return pos;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
