/*
 * Flat detail DTO carrying the same column data as ResColumnCardDto, namely resources, author,
 * star and extra strings. Here the history action and the button display are ordinary indexed
 * fields rather than ext map entries, and a CommonColorDto is added. The class only stores values,
 * with no logic beyond toString.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.cdo.card.domain.dto.CommonColorDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TodayAppDetailDto  extends AbsColumnDto{
    @FieldIndex(101)
    private List<ResourceDto> resources;
    @FieldIndex(102)
    private String author;
    @FieldIndex(103)
    private double star;
    /**
     * Defaults to 0 when never set, the same value ResColumnCardDto reports when its ext entry is
     * missing.
     */
    @FieldIndex(104)
    private int todayAppButtonDisplay;
    /**
     * Null until set, like ResColumnCardDto's getter when no ext entry exists.
     */
    @FieldIndex(105)
    private String historyAction;
    @FieldIndex(106)
    private List<String> extStr;
    @FieldIndex(107)
    private CommonColorDto commonColorDto;

    public String getAuthor() {
        return author;
    }

    public CommonColorDto getCommonColorDto() {
        return commonColorDto;
    }

    public List<String> getExtStr() {
        return extStr;
    }

    public String getHistoryAction() {
        return historyAction;
    }

    public List<ResourceDto> getResources() {
        return resources;
    }

    public double getStar() {
        return star;
    }

    public int getTodayAppButtonDisplay() {
        return todayAppButtonDisplay;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCommonColorDto(CommonColorDto commonColorDto) {
        this.commonColorDto = commonColorDto;
    }

    public void setExtStr(List<String> extStr) {
        this.extStr = extStr;
    }

    public void setHistoryAction(String historyAction) {
        this.historyAction = historyAction;
    }

    public void setResources(List<ResourceDto> resourceDtos) {
        this.resources = resourceDtos;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public void setTodayAppButtonDisplay(int todayAppButtonDisplay) {
        this.todayAppButtonDisplay = todayAppButtonDisplay;
    }

    @Override
    public String toString() {
        // The button display is printed in quotes even though it is an int, so a value of 1 shows
        // as '1'.
        return "TodayAppDetailDto{" +
                "resources=" + resources +
                ", author='" + author + '\'' +
                ", star=" + star +
                ", todayAppButtonDisplay='" + todayAppButtonDisplay + '\'' +
                ", historyAction='" + historyAction + '\'' +
                ", extStr=" + extStr +
                ", commonColorDto=" + commonColorDto +
                '}';
    }
}
