/*
 * Carries two integer-keyed maps. trackLinks holds plain URL lists, while trackMap holds Track
 * objects, each pairing a URL list with a string map. Both maps are nullable and handed out by
 * reference.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class AdTransDto {
    @FieldIndex(1)
    private Map<Integer, List<String>> trackLinks;
    @FieldIndex(2)
    private Map<Integer, Track> trackMap;

    public AdTransDto() {
    }

    public Map<Integer, List<String>> getTrackLinks() {
        return this.trackLinks;
    }

    public Map<Integer, Track> getTrackMap() {
        return trackMap;
    }

    public void setTrackLinks(Map<Integer, List<String>> trackLinks) {
        this.trackLinks = trackLinks;
    }

    public void setTrackMap(Map<Integer, Track> trackMap) {
        this.trackMap = trackMap;
    }

    @Override
    public String toString() {
        return "AdTransDto{" +
                "trackLinks=" + trackLinks +
                ", trackMap=" + trackMap +
                '}';
    }
}
