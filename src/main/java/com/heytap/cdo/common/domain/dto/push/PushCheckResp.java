/*
 * Mutable holder for a type, a code, a score, a status and a string stat map, each tagged with a
 * @FieldIndex number; setters store values unchecked, and getStat hands back the same map
 * reference it holds.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class PushCheckResp {
    @FieldIndex(2)
    private int code;
    /**
     * score is a double, so it can hold fractions and NaN; when unset it reads 0.0.
     */
    @FieldIndex(3)
    private double score;
    @FieldIndex(5)
    private Map<String, String> stat;
    @FieldIndex(4)
    private int status;
    @FieldIndex(1)
    private int type;

    public int getCode() {
        return this.code;
    }

    public double getScore() {
        return this.score;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Follows index order 1 to 5; the stat map prints through its own toString, or as null when
     * unset.
     */
    public String toString() {
        return "PushCheckResp{type=" + this.type + ", code=" + this.code + ", score=" + this.score + ", status=" + this.status + ", stat=" + this.stat + "}";
    }
}
