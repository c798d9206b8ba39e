/*
 * Describes one article card placed in a list or a carousel: a title, the target article id and
 * page type, its position, up to two pictures and two descriptions. The existing field notes give
 * the rules: appType is 1 or 2, pos counts from 0, pic1 alone serves for a single image and pic2
 * is added for two. Nothing is checked here, so a card with pic2 but no pic1 is accepted as it is.
 * It is the element type of BeautyAppDetailDto's article card list.
 */
package com.heytap.cdo.card.domain.dto.beautyapp;

import com.heytap.market.app_dist.FieldIndex;

public class BeautyArticleCardInfoDto {

    //标题
    @FieldIndex(1)
    private String title;
    //跳转的文章id
    @FieldIndex(2)
    private int articleId;
    //跳转的目的页面类型(1: app应用, 2: 壁纸应用社区)
    @FieldIndex(3)
    private int appType;
    //文章在列表中的位置（在轮播图中则为轮播图的位置, 从0开始）
    @FieldIndex(4)
    private int pos;
    //如果是一张图，则只需要配置此属性
    @FieldIndex(5)
    private String pic1;
    //如果是二张图，则需要配置此属性
    @FieldIndex(6)
    private String pic2;
    //短描述，一般在轮播图中使用
    @FieldIndex(7)
    private String shortDesc;
    //描述信息
    @FieldIndex(8)
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

}
