/*
 * Represents a card with a title and a list of TermDto entries, added to the fields of CardDto
 * under FieldIndex 101 and 102.
 */
package com.heytap.cdo.card.domain.dto.search;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TermListCard extends CardDto {
    @FieldIndex(value = 101)
    private String title;

    @FieldIndex(value = 102)
    private List<TermDto> terms;

    public List<TermDto> getTerms() {
        return this.terms;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTerms(List<TermDto> terms) {
        this.terms = terms;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The terms list prints through each TermDto's toString, so one line can carry every term's
     * fields.
     */
    public String toString() {
        return "TermListCard{title='" + this.title + '\'' + ", terms=" + this.terms + '}';
    }
}
