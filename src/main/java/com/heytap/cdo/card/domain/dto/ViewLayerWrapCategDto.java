/*
 * Bundles one page of cards with a title, an int end marker, a module and a statistics config. It
 * uses the same FieldIndex numbers as the tribe wrapper, except that index 4 holds a module
 * instead of a board.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * No equals, hashCode or toString is declared. Comparison and printing therefore fall back to
 * Object identity and the default class-name-with-hash form.
 */
public class ViewLayerWrapCategDto {
    @FieldIndex(3)
    private List<CardDto> cards;
    @FieldIndex(1)
    private int isEnd;
    @FieldIndex(4)
    private ModuleDto module;
    @FieldIndex(5)
    private StatConfigDto statConfig;
    @FieldIndex(2)
    private String title;

    public List<CardDto> getCards() {
        return this.cards;
    }

    public int getIsEnd() {
        return this.isEnd;
    }

    public ModuleDto getModule() {
        return this.module;
    }

    public StatConfigDto getStatConfig() {
        return this.statConfig;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCards(List<CardDto> cards) {
        this.cards = cards;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setModule(ModuleDto module) {
        this.module = module;
    }

    public void setStatConfig(StatConfigDto statConfig) {
        this.statConfig = statConfig;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
