/*
 * Shared base for reservation payloads, holding a reserve id, a tracking id and content, a count,
 * an optional type and two string maps, ext and stat; ReserveNoticeDto and ResourceReserveDto
 * extend it. The ext map can be replaced whole through setExt or filled one entry at a time
 * through putExt, which ReserveNoticeDto uses to keep its calendar values as strings.
 */
package com.heytap.cdo.common.domain.dto.reserve;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class BaseReserveDto {
    @FieldIndex(5)
    private Map<String, String> ext;
    @FieldIndex(4)
    private int reserveCount;
    @FieldIndex(1)
    private long reserveId;
    /**
     * reserveType is a boxed Integer, so it starts null, while reserveCount and reserveId start at
     * 0.
     */
    @FieldIndex(7)
    private Integer reserveType;
    @FieldIndex(6)
    private Map<String, String> stat;
    @FieldIndex(3)
    private String trackContent;
    @FieldIndex(2)
    private String trackId;

    public Map<String, String> getExt() {
        return this.ext;
    }

    public int getReserveCount() {
        return this.reserveCount;
    }

    public long getReserveId() {
        return this.reserveId;
    }

    public Integer getReserveType() {
        return this.reserveType;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public String getTrackContent() {
        return this.trackContent;
    }

    public String getTrackId() {
        return this.trackId;
    }

    /**
     * Creates the map on first use even when the key is then rejected, so a call with a null or
     * empty key still leaves ext non-null and empty. A valid key overwrites any earlier value, and
     * a null value is stored as given.
     */
    public void putExt(String key, String value) {
        if (this.ext == null) {
            this.ext = new HashMap<>();
        }
        if (key != null && !key.isEmpty()) {
            this.ext.put(key, value);
        }
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }

    public void setReserveId(long reserveId) {
        this.reserveId = reserveId;
    }

    public void setReserveType(Integer reserveType) {
        this.reserveType = reserveType;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Prints fields in index order 1 to 7, quoting the two track strings.
     */
    public String toString() {
        return "BaseReserveDto{reserveId=" + this.reserveId + ", trackId='" + this.trackId + "', trackContent='" + this.trackContent + "', reserveCount=" + this.reserveCount + ", ext=" + this.ext + ", stat=" + this.stat + ", reserveType=" + this.reserveType + "}";
    }
}
