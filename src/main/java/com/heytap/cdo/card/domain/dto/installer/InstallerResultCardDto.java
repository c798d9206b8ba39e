/*
 * Holds up to three InstallResultDto entries in fixed first, second and third slots, plus a type
 * string, on top of the fields of CardDto. Fields use FieldIndex 71 to 74, and the accessors pass
 * values straight through.
 */
package com.heytap.cdo.card.domain.dto.installer;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.market.app_dist.FieldIndex;
import com.heytap.cdo.card.domain.dto.video.InstallResultDto;

public class InstallerResultCardDto extends CardDto {

    @FieldIndex(value = 71)
    private InstallResultDto first;
    @FieldIndex(value = 72)
    private InstallResultDto second;
    @FieldIndex(value = 73)
    private InstallResultDto third;


    @FieldIndex(value = 74)
    private String Type;

    public InstallResultDto getFirst() {
        return first;
    }

    public InstallResultDto getSecond() {
        return second;
    }

    public InstallResultDto getThird() {
        return third;
    }

    public String getType() {
        return Type;
    }

    public void setFirst(InstallResultDto first) {
        this.first = first;
    }

    public void setSecond(InstallResultDto second) {
        this.second = second;
    }

    public void setThird(InstallResultDto third) {
        this.third = third;
    }

    /**
     * The parameter is lower-case type, so the bare name Type refers to the field and the
     * assignment needs no this.
     */
    public void setType(String type) {
        Type = type;
    }

}
