/*
 * Card DTO adding one ActDto at FieldIndex 101 to CardDto; toString prints only act, not inherited
 * fields.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class ActCardDto extends CardDto {

    /**
     * 活动数据
     */
    @FieldIndex(101)
    private ActDto act;

    public ActCardDto() {
        super();
    }

    public ActDto getAct() {
        return act;
    }

    public void setAct(ActDto act) {
        this.act = act;
    }



    @Override
    public String toString() {
        return "ActCardDto{" +
                "act=" + act +
                '}';
    }
}
