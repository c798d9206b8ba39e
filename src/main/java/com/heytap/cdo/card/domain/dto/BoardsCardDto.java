/*
 * A card listing board summaries with a title, a title style and a total count, tagged 101 to 104.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.tribe.domain.dto.BoardSummaryDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BoardsCardDto extends CardDto {

    @FieldIndex(101)
    private List<BoardSummaryDto> boards;
    @FieldIndex(102)
    private String title;

    @FieldIndex(103)
    private String titleStyle;

    /**
     * Set on its own and not derived from boards, so it need not equal the list's size.
     */
    @FieldIndex(104)
    private int total;

    public List<BoardSummaryDto> getBoards() {
        return boards;
    }

    public void setBoards(List<BoardSummaryDto> boards) {
        this.boards = boards;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitleStyle() { return titleStyle; }

    public void setTitleStyle(String titleStyle) { this.titleStyle = titleStyle; }

}
