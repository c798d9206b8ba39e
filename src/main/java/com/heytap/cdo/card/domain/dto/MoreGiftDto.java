/*
 * Holds a list of gifts and one resource on top of the stats base class, with value equality and
 * hashing that also take in the base class's own equals and hashCode.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.cdo.common.domain.dto.welfare.BaseGiftDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class MoreGiftDto extends BaseStatsDto {

    @FieldIndex(101)
    private List<? extends BaseGiftDto> gifts;

    @FieldIndex(102)
    private ResourceDto resource;

    /**
     * equals calls this on the other object so a subclass can decline to be equal to a plain
     * MoreGiftDto.
     */
    public boolean canEqual(final Object other) {
        return other instanceof MoreGiftDto;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MoreGiftDto)) {
            return false;
        }
        MoreGiftDto other = (MoreGiftDto) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Runs after the type checks, so the base fields are compared before the two fields of
        // this class.
        if (!super.equals(o)) {
            return false;
        }
        List<? extends BaseGiftDto> thisGifts = getGifts();
        List<? extends BaseGiftDto> otherGifts = other.getGifts();
        // Lists compare element by element in order; null equals only null.
        if (thisGifts == null ? otherGifts != null : !thisGifts.equals(otherGifts)) {
            return false;
        }
        ResourceDto thisResource = getResource();
        ResourceDto otherResource = other.getResource();
        if (thisResource == null ? otherResource != null : !thisResource.equals(otherResource)) {
            return false;
        }
        return true;
    }

    public List<? extends BaseGiftDto> getGifts() {
        return gifts;
    }

    public ResourceDto getResource() {
        return resource;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash plus 59, then folds in gifts and resource with multiplier 59,
        // using 43 for null; e.g. base hash 0 with both null gives (3481+43)*59+43 = 207959.
        int result = super.hashCode() + 59;
        List<? extends BaseGiftDto> gifts = getGifts();
        result = result * 59 + (gifts == null ? 43 : gifts.hashCode());
        ResourceDto resource = getResource();
        return result * 59 + (resource == null ? 43 : resource.hashCode());
    }

    public void setGifts(final List<? extends BaseGiftDto> gifts) {
        this.gifts = gifts;
    }

    public void setResource(final ResourceDto resource) {
        this.resource = resource;
    }

    @Override
    public String toString() {
        // Prints only gifts and resource; the base class's fields are not included.
        return "MoreGiftDto(gifts=" + getGifts() + ", resource=" + getResource() + ")";
    }
}
