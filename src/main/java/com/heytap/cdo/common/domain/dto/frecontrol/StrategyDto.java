/*
 * Defines one frequency-control range with inclusive bounds start and end, plus maxSize and
 * constant limits. validVerify first requires start > 0 and end > start. It then checks maxSize
 * and constant against the range's count, end - start + 1.
 */
package com.heytap.cdo.common.domain.dto.frecontrol;

import com.heytap.market.app_dist.FieldIndex;

/**
 * 频控等级规则实体
 *
 */
public class StrategyDto {
    @FieldIndex(1)
    private Integer start;

    @FieldIndex(2)
    private Integer end;

    @FieldIndex(3)
    private Integer maxSize;

    @FieldIndex(4)
    private Integer constant;

    public StrategyDto(Integer start, Integer end, Integer maxSize, Integer constant) {
        this.start = start;
        this.end = end;
        this.maxSize = maxSize;
        this.constant = constant;
    }

    public StrategyDto() {

    }

    private boolean checkRange() {
        return this.start != null && this.start > 0 && this.end != null && this.end > this.start;
    }

    /**
     * Runs only after checkRange succeeds, so start and end are non-null here. A null maxSize is
     * set to the full count, so validation writes to the object. For start 3 and end 7 the count
     * is 5: a missing maxSize becomes 5, and any value from 0 to 5 passes.
     */
    private boolean checkMaxSize() {
        int maxCount = end - start + 1;
        if (this.maxSize == null) {
            this.maxSize = maxCount;
        }
        return this.maxSize >= 0 && this.maxSize <= maxCount;
    }

    /**
     * Applies the same defaulting and 0-to-count rule to constant.
     */
    private boolean checkConstant() {
        int maxCount = end - start + 1;
        if (this.constant == null) {
            this.constant = maxCount;
        }
        return this.constant >= 0 && this.constant <= maxCount;
    }

    public Integer getConstant() {
        return constant;
    }

    public Integer getEnd() {
        return end;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public Integer getStart() {
        return start;
    }

    public void setConstant(Integer constant) {
        this.constant = constant;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    public void setMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "StrategyDto{" +
                "start=" + start +
                ", end=" + end +
                ", maxSize=" + maxSize +
                ", constant=" + constant +
                '}';
    }

    public boolean validVerify() {
        if (checkRange() && checkMaxSize() && checkConstant() ) {
            return true;
        }
        return false;
    }
}
