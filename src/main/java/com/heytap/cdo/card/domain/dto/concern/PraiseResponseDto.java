/*
 * Response DTO for a praise action: the master id it applies to, up and down counts as longs, the
 * resulting attitude and an int result code, with plain getters, setters and toString.
 */
package com.heytap.cdo.card.domain.dto.concern;

import com.heytap.market.app_dist.FieldIndex;

public class PraiseResponseDto {
    /**
     * Shares its name and type with PraiseRequestDto's masterId, but under FieldIndex 1 here
     * rather than 3 there.
     */
    @FieldIndex(1)
    private long masterId;
    /**
     * The counts are longs, so totals beyond int range still fit; both start at 0.
     */
    @FieldIndex(2)
    private long upNum;
    @FieldIndex(3)
    private long downNum;
    @FieldIndex(4)
    private int attitude;
    @FieldIndex(5)
    private int code;

    public int getAttitude() {
        return attitude;
    }

    public int getCode() {
        return code;
    }

    public long getDownNum() {
        return downNum;
    }

    public long getMasterId() {
        return masterId;
    }

    public long getUpNum() {
        return upNum;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDownNum(long downNum) {
        this.downNum = downNum;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public void setUpNum(long upNum) {
        this.upNum = upNum;
    }

    @Override
    public String toString() {
        return "PraiseResponseDto{" +
                "masterId=" + masterId +
                ", upNum=" + upNum +
                ", downNum=" + downNum +
                ", attitude=" + attitude +
                ", code=" + code +
                '}';
    }
}
