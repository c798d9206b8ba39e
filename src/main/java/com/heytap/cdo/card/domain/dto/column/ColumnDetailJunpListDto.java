/*
 * Carries a column's jump list: a completion flag, and a map from a Long id to the actionParam
 * string of each sub-entry. isEnd is an int, 0 while more data remains and 1 once it is fully
 * loaded, as its note says. The map is stored and returned by reference, so its key order is
 * whatever the caller's Map implementation gives.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class ColumnDetailJunpListDto {

    //是否加载完成(0-未加载完 1-已加载完)
    @FieldIndex(1)
    private int isEnd;
    //专题跳转列表中，每个子目录对应的actionParam属性（i1为专题子目列表获取的卡ID）
    @FieldIndex(2)
    private Map<Long, String> actionParams;

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public Map<Long, String> getActionParams() {
        return actionParams;
    }

    public void setActionParams(Map<Long, String> actionParams) {
        this.actionParams = actionParams;
    }


    @Override
    public String toString() {
        return "ColumnDetailJunpListDto{" +
                "isEnd=" + isEnd +
                ", actionParams=" + actionParams +
                '}';
    }
}
