/*
 * Describes an extra image with a URL, an action type code, width and height ints and an
 * ImagePosition, tagged FieldIndex 1 to 5. It can be built empty and filled through setters, or
 * built at once through the five-argument constructor.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class ExtImageDto {

    @FieldIndex(1)
    private String imageUrl;

    @FieldIndex(2)
    private int actType;

    @FieldIndex(3)
    private int imageWidth;

    /**
     * The height property is named imageHigh, so its accessors are getImageHigh and setImageHigh.
     */
    @FieldIndex(4)
    private int imageHigh;

    @FieldIndex(5)
    private ImagePosition imagePosition;

    public ExtImageDto() {
    }

    public int getActType() {
        return this.actType;
    }

    public int getImageHigh() {
        return this.imageHigh;
    }

    public ImagePosition getImagePosition() {
        return this.imagePosition;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public void setImageHigh(int imageHigh) {
        this.imageHigh = imageHigh;
    }

    public void setImagePosition(ImagePosition imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * ImagePosition prints through its own toString, and only imageUrl is quoted.
     */
    public String toString() {
        return "ExtImageDto{imageUrl='" + this.imageUrl + '\'' + ", actType=" + this.actType + ", imageWidth=" + this.imageWidth + ", imageHigh=" + this.imageHigh + ", imagePosition=" + this.imagePosition + '}';
    }

    /**
     * Arguments follow FieldIndex order. Width and height are stored as given, so zero or negative
     * values pass through unchecked.
     */
    public ExtImageDto(String imageUrl, int actType, int imageWidth, int imageHigh, ImagePosition imagePosition) {
        this.imageUrl = imageUrl;
        this.actType = actType;
        this.imageWidth = imageWidth;
        this.imageHigh = imageHigh;
        this.imagePosition = imagePosition;
    }
}
