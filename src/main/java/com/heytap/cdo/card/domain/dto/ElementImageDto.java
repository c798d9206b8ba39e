/*
 * Describes an image element with a URL, an action type code, a Size, a Position and a splash type
 * code, tagged FieldIndex 1 to 5. It can be built empty and filled through setters, or built at
 * once through the five-argument constructor.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class ElementImageDto {

    @FieldIndex(1)
    private String imageUrl;

    @FieldIndex(2)
    private int actType;

    @FieldIndex(3)
    private Size size;

    @FieldIndex(4)
    private Position position;

    @FieldIndex(5)
    private int splashType;

    public ElementImageDto() {
    }

    public int getActType() {
        return this.actType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public Position getPosition() {
        return this.position;
    }

    public Size getSize() {
        return this.size;
    }

    public int getSplashType() {
        return this.splashType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public void setSplashType(int splashType) {
        this.splashType = splashType;
    }

    /**
     * Size and Position print through their own toString, and only imageUrl is quoted.
     */
    public String toString() {
        return "ElementImageDto{imageUrl='" + this.imageUrl + '\'' + ", actType=" + this.actType + ", size=" + this.size + ", position=" + this.position + ", splashType=" + this.splashType + '}';
    }

    /**
     * Assigns all five fields in one step without checks, so a null size or position and any int
     * codes are stored as passed. The argument order matches the FieldIndex order.
     */
    public ElementImageDto(String imageUrl, int actType, Size size, Position position, int splashType) {
        this.imageUrl = imageUrl;
        this.actType = actType;
        this.size = size;
        this.position = position;
        this.splashType = splashType;
    }
}
