/*
 * Base class holding a single int cooperateGameType, 0 by default, which subclasses such as
 * AppCombineDto inherit together with its getter and setter.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class AppInheritDto {

    /**
     * Index 1100 lies far from the low numbers that subclasses use for their own fields.
     */
    @FieldIndex(1100)
    private int cooperateGameType;

    public AppInheritDto() {
    }

    public int getCooperateGameType() {
        return cooperateGameType;
    }

    public void setCooperateGameType(int cooperateGameType) {
        this.cooperateGameType = cooperateGameType;
    }

    @Override
    public String toString() {
        return "AppInheritDto{" +
                "cooperateGameType=" + cooperateGameType +
                '}';
    }
}
