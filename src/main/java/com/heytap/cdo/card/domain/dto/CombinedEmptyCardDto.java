/*
 * Groups a list of cards with one separate emptyCard, under FieldIndex 101 and 102. Both are typed
 * as the CardDto base, so any card subtype fits, and the accessors store and return them as given.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class CombinedEmptyCardDto extends CardDto {
    @FieldIndex(101)
    private CardDto emptyCard;
    @FieldIndex(102)
    private List<CardDto> cards;

    public List<CardDto> getCards() {
        return cards;
    }

    public CardDto getEmptyCard() {
        return emptyCard;
    }

    public void setCards(List<CardDto> cards) {
        this.cards = cards;
    }

    public void setEmptyCard(CardDto emptyCard) {
        this.emptyCard = emptyCard;
    }

    @Override
    public String toString() {
        return "CombinedEmptyCardDto{" +
                "emptyCard=" + emptyCard +
                ", cards=" + cards +
                '}';
    }
}
