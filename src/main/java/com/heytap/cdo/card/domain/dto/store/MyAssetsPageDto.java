/*
 * Extends ViewLayerWrapDto with the page's list of MyAssetsCardDto cards, tagged as field 102.
 */
package com.heytap.cdo.card.domain.dto.store;

import com.heytap.cdo.card.domain.dto.ViewLayerWrapDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.ArrayList;
import java.util.List;

public class MyAssetsPageDto extends ViewLayerWrapDto {

    /**
     * Initialised to an empty list, so a fresh page reports no cards instead of null until
     * setMyAssetsCards replaces it.
     */
    @FieldIndex(102)
    private List<MyAssetsCardDto> myAssetsCards = new ArrayList<>();

    public List<MyAssetsCardDto> getMyAssetsCards() {
        return myAssetsCards;
    }

    public void setMyAssetsCards(List<MyAssetsCardDto> myAssetsCards) {
        this.myAssetsCards = myAssetsCards;
    }
}
