/*
 * Card holding a title and a list of GameEventNodeDto nodes under FieldIndex 101 and 102, with
 * direct accessors.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class GameNodeCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private List<GameEventNodeDto> gameEventNodeDtos;

    public GameNodeCardDto() {
    }

    public List<GameEventNodeDto> getGameEventNodeDtos() {
        return this.gameEventNodeDtos;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Keeps the caller's list itself, so later edits to it are seen by this card.
     */
    public void setGameEventNodeDtos(List<GameEventNodeDto> gameEventNodeDtos) {
        this.gameEventNodeDtos = gameEventNodeDtos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints the title quoted and the node list through List.toString, which calls each node's own
     * toString.
     */
    public String toString() {
        return "GameNodeCardDto{title='" + this.title + '\'' + ", gameEventNodeDtos=" + this.gameEventNodeDtos + '}';
    }
}
