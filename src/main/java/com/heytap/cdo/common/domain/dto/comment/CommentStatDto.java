/*
 * Holds five per-rating counts, one to five stars, indexed 1 to 5 in that order.
 */
package com.heytap.cdo.common.domain.dto.comment;

import com.heytap.market.app_dist.FieldIndex;

public class CommentStatDto {
    /**
     * Each count is an int that reads 0 when unset; this class has no total, so a caller sums the
     * five itself, for example 4, 1, 0, 2 and 3 give 10.
     */
    @FieldIndex(1)
    private int oneStarNum;

    @FieldIndex(2)
    private int twoStarNum;

    @FieldIndex(3)
    private int threeStarNum;
    @FieldIndex(4)
    private int fourStarNum;
    @FieldIndex(5)
    private int fiveStarNum;



    /**
     * The getters and setters only read and write the one matching field.
     */
    public int getFiveStarNum() {
        return this.fiveStarNum;
    }

    public int getFourStarNum() {
        return this.fourStarNum;
    }

    public int getOneStarNum() {
        return this.oneStarNum;
    }

    public int getThreeStarNum() {
        return this.threeStarNum;
    }

    public int getTwoStarNum() {
        return this.twoStarNum;
    }

    public void setFiveStarNum(int fiveStarNum) {
        this.fiveStarNum = fiveStarNum;
    }

    public void setFourStarNum(int fourStarNum) {
        this.fourStarNum = fourStarNum;
    }

    public void setOneStarNum(int oneStarNum) {
        this.oneStarNum = oneStarNum;
    }

    public void setThreeStarNum(int threeStarNum) {
        this.threeStarNum = threeStarNum;
    }

    public void setTwoStarNum(int twoStarNum) {
        this.twoStarNum = twoStarNum;
    }

}
