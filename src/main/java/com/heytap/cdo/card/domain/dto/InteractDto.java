/*
 * Holds an image link plus a style, height and width, and defines value equality over all four
 * fields, with canEqual letting a subclass decline to be equal to this class.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class InteractDto {
    @FieldIndex(1)
    private String interactImage;
    @FieldIndex(2)
    private int interactStyle;
    @FieldIndex(3)
    private int high;
    @FieldIndex(4)
    private int width;

    /**
     * Called by equals on the other object; a subclass that overrides this to reject plain
     * InteractDto instances keeps equality symmetric between parent and child.
     */
    public boolean canEqual(final Object other) {
        return other instanceof InteractDto;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof InteractDto)) {
            return false;
        }
        InteractDto other = (InteractDto) o;
        // Asks the other object rather than this one, so a subclass with stricter rules can refuse
        // the match from either side.
        if (!other.canEqual(this)) {
            return false;
        }
        String thisInteractImage = getInteractImage();
        String otherInteractImage = other.getInteractImage();
        // Two null images count as equal; a null on one side only makes the objects unequal.
        if (thisInteractImage == null ? otherInteractImage != null : !thisInteractImage.equals(otherInteractImage)) {
            return false;
        }
        if (getInteractStyle() != other.getInteractStyle()) {
            return false;
        }
        if (getHigh() != other.getHigh()) {
            return false;
        }
        return getWidth() == other.getWidth();
    }

    public int getHigh() {
        return high;
    }

    public String getInteractImage() {
        return interactImage;
    }

    public int getInteractStyle() {
        return interactStyle;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        String image = getInteractImage();
        // Each field is folded in with multiplier 59, and a null image stands for 43; e.g. null
        // image, style 1, high 2, width 3 gives ((102*59+1)*59+2)*59+3 = 20952260.
        int result = 59 + (image == null ? 43 : image.hashCode());
        return ((result * 59 + getInteractStyle()) * 59 + getHigh()) * 59 + getWidth();
    }

    public void setHigh(final int high) {
        this.high = high;
    }

    public void setInteractImage(final String interactImage) {
        this.interactImage = interactImage;
    }

    public void setInteractStyle(final int interactStyle) {
        this.interactStyle = interactStyle;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "InteractDto(interactImage=" + getInteractImage() + ", interactStyle=" + getInteractStyle()
                + ", high=" + getHigh() + ", width=" + getWidth() + ")";
    }
}
