/*
 * Pairs a list of RealmDto with curRealmIndex, an int at FieldIndex 1 that defaults to 0. No
 * method checks that index against the list's size, so a reader must bound it before calling get.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class RealmListDto {
    @FieldIndex(1)
    private int curRealmIndex;
    @FieldIndex(2)
    private List<RealmDto> realms;

    public int getCurRealmIndex() {
        return this.curRealmIndex;
    }

    public List<RealmDto> getRealms() {
        return this.realms;
    }

    public void setCurRealmIndex(int curRealmIndex) {
        this.curRealmIndex = curRealmIndex;
    }

    public void setRealms(List<RealmDto> list) {
        this.realms = list;
    }

    public String toString() {
        return "RealmListDto{curRealmIndex=" + this.curRealmIndex + ", realms=" + this.realms + '}';
    }
}
