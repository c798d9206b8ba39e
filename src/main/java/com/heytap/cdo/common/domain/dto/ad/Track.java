/*
 * Pairs a URL list with a string-to-string map; AdTransDto stores these by integer key in its
 * trackMap. An instance can be built empty and filled through setters, or filled at once by the
 * two-argument constructor. That constructor stores both references as given.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class Track {
    @FieldIndex(1)
    private List<String> trackLinks;
    @FieldIndex(2)
    private Map<String, String> trackSdkTransparentMap;

    public Track() {
    }

    public List<String> getTrackLinks() {
        return this.trackLinks;
    }

    public Map<String, String> getTrackSdkTransparentMap() {
        return trackSdkTransparentMap;
    }

    public void setTrackLinks(List<String> trackLinks) {
        this.trackLinks = trackLinks;
    }

    public void setTrackSdkTransparentMap(Map<String, String> trackSdkTransparentMap) {
        this.trackSdkTransparentMap = trackSdkTransparentMap;
    }

    @Override
    public String toString() {
        return "Track{" +
                "trackLinks=" + trackLinks +
                ", trackSdkTransparentMap=" + trackSdkTransparentMap +
                '}';
    }

    /**
     * Declaring this constructor is why the explicit no-arg one above is needed. Without it, Java
     * would supply no default constructor and new Track() would not compile.
     */
    public Track(List<String> trackLinks, Map<String, String> trackSdkTransparentMap) {
        this.trackLinks = trackLinks;
        this.trackSdkTransparentMap = trackSdkTransparentMap;
    }
}
