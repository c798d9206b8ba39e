/*
 * Bundles two lists of AdvertisementItemDto, named advertisement and keywordList, with one
 * recommended card, under FieldIndex 1 to 3. It defines no toString, so printing it gives only the
 * default class-and-hash text.
 */
package com.heytap.cdo.card.domain.dto.search;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.cdo.card.domain.dto.subject.AdvertisementItemDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class SearchHotListDto {

    @FieldIndex(value = 1)
    private List<AdvertisementItemDto> advertisement;

    @FieldIndex(value = 2)
    private List<AdvertisementItemDto> keywordList;

    /**
     * Typed as the base CardDto, so any CardDto subclass can be stored here. Callers that need
     * subclass fields must check the type and cast.
     */
    @FieldIndex(value = 3)
    private CardDto recommendCard;

    public List<AdvertisementItemDto> getAdvertisement() {
        return this.advertisement;
    }

    public List<AdvertisementItemDto> getKeywordList() {
        return this.keywordList;
    }

    public CardDto getRecommendCard() {
        return this.recommendCard;
    }

    public void setAdvertisement(List<AdvertisementItemDto> advertisement) {
        this.advertisement = advertisement;
    }

    public void setKeywordList(List<AdvertisementItemDto> keywordList) {
        this.keywordList = keywordList;
    }

    public void setRecommendCard(CardDto recommendCard) {
        this.recommendCard = recommendCard;
    }
}
