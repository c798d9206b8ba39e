/*
 * Card that carries a list of board threads stored and returned without copying.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ThreadsCardDto extends CardDto {
    /**
     * The only field of this card, at index 101.
     */
    @FieldIndex(101)
    private List<BoardThreadDto> boardThreads;

    public List<BoardThreadDto> getBoardThreads() {
        return boardThreads;
    }

    public void setBoardThreads(List<BoardThreadDto> boardThreads) {
        this.boardThreads = boardThreads;
    }

}
