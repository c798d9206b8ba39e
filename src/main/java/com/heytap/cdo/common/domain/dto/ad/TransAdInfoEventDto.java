/*
 * Base for the ad event types: a type code plus two string maps, with the type filled in directly
 * by the download and expose subclass constructors rather than through a setter.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class TransAdInfoEventDto {

    /**
     * Public and boxed, so it stays null on a plain instance of this class until setType or a
     * subclass constructor assigns it.
     */
    @FieldIndex(1)
    public Integer type;

    @FieldIndex(2)
    private Map<String,String> ext;

    @FieldIndex(3)
    private Map<String,String> trackSdkTransparentMap;

    /**
     * The getters return the stored maps themselves, not copies, so a caller editing them changes
     * this object.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    public Map<String, String> getTrackSdkTransparentMap() {
        return trackSdkTransparentMap;
    }

    public Integer getType() {
        return type;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setTrackSdkTransparentMap(Map<String, String> trackSdkTransparentMap) {
        this.trackSdkTransparentMap = trackSdkTransparentMap;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TransAdInfoEventDto{type=" + this.type + ", ext=" + this.ext + ", trackSdkTransparentMap=" + this.trackSdkTransparentMap + '}';
    }

}
