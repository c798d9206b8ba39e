/*
 * Bundles one page of cards with a title, an end-of-list marker held as an int, a board
 * description and a statistics config. It is a plain holder: setters store references as given and
 * getters return them unchanged.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.tribe.domain.dto.BoardDetailDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ViewLayerTribeWrapDto {
    @FieldIndex(4)
    private BoardDetailDto board;
    @FieldIndex(3)
    private List<CardDto> cards;
    /**
     * Stored as an int rather than a boolean, so any value can be set; nothing here restricts it
     * to 0 or 1.
     */
    @FieldIndex(1)
    private int isEnd;
    @FieldIndex(5)
    private StatConfigDto statConfig;
    @FieldIndex(2)
    private String title;

    public BoardDetailDto getBoard() {
        return this.board;
    }

    public List<CardDto> getCards() {
        return this.cards;
    }

    public int getIsEnd() {
        return this.isEnd;
    }

    public StatConfigDto getStatConfig() {
        return this.statConfig;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBoard(BoardDetailDto board) {
        this.board = board;
    }

    public void setCards(List<CardDto> cards) {
        this.cards = cards;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setStatConfig(StatConfigDto statConfig) {
        this.statConfig = statConfig;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints isEnd, title, cards and board only; statConfig is left out, so two instances that
     * differ only there print the same string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ViewLayerTribeWrapDto{isEnd=");
        sb.append(this.isEnd);
        sb.append(", title='");
        sb.append(this.title);
        sb.append('\'');
        sb.append(", cards=");
        sb.append(this.cards);
        sb.append(", board=");
        sb.append(this.board);
        sb.append('}');
        return sb.toString();
    }
}
