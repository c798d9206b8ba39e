/*
 * Holds one tracking entry, an int type paired with a list of URL strings, each field tagged with
 * a FieldIndex number (1 and 2) and reached through plain getters, setters and toString.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TrackingDto {
    @FieldIndex(1)
    private int type;
    @FieldIndex(2)
    private List<String> urls;

    public int getType() {
        return type;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public String toString() {
        return "TrackingDto{type=" + type + ", urls=" + urls + '}';
    }
}
