/*
 * Holds one ad slot's data as plain fields, each with a getter and setter, and no logic beyond
 * storing and returning values. Each field carries a distinct FieldIndex number from 1 to 10, and
 * toString prints the fields in that index order rather than in declaration order.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.market.app_dist.FieldIndex;

public class AppAdSlotDto {
    @FieldIndex(10)
    private String actionParam;
    @FieldIndex(9)
    private String actionType;
    @FieldIndex(5)
    private String iconUrl;
    /**
     * id and rsId are boxed Long, so unlike the int fields they start as null and can be set back
     * to null; toString then prints id=null or rsId=null.
     */
    @FieldIndex(1)
    private Long id;
    @FieldIndex(8)
    private String posterUrl;
    @FieldIndex(4)
    private Long rsId;
    /**
     * rsType and type are primitive ints, so an unset value reads as 0, never null.
     */
    @FieldIndex(3)
    private int rsType;
    @FieldIndex(7)
    private String subTitle1;
    @FieldIndex(6)
    private String title;
    @FieldIndex(2)
    private int type;

    public String getActionParam() {
        return this.actionParam;
    }

    public String getActionType() {
        return this.actionType;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public Long getId() {
        return this.id;
    }

    public String getPosterUrl() {
        return this.posterUrl;
    }

    public Long getRsId() {
        return this.rsId;
    }

    public int getRsType() {
        return this.rsType;
    }

    public String getSubTitle1() {
        return this.subTitle1;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setRsId(Long rsId) {
        this.rsId = rsId;
    }

    public void setRsType(int rsType) {
        this.rsType = rsType;
    }

    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Text fields are wrapped in single quotes and numbers are not, so a null title prints as
     * title='null'. For example, id 7 with nothing else set gives AppAdSlotDto{id=7, type=0,
     * rsType=0, rsId=null, iconUrl='null', and so on.
     */
    public String toString() {
        return "AppAdSlotDto{id=" + this.id + ", type=" + this.type + ", rsType=" + this.rsType + ", rsId=" + this.rsId + ", iconUrl='" + this.iconUrl + "', title='" + this.title + "', subTitle1='" + this.subTitle1 + "', posterUrl='" + this.posterUrl + "', actionType='" + this.actionType + "', actionParam='" + this.actionParam + "'}";
    }
}
