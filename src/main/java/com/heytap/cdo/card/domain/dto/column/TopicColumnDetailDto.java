/*
 * Holds one page of comment details for a topic column: the comment list, an int cursor, an end
 * flag, the total count, the caller's own comment and the comment card, added to what BaseStatsDto
 * carries. Values are stored as given, and no link between list size, cursor and total is enforced
 * here.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.cdo.card.domain.dto.BaseStatsDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TopicColumnDetailDto extends BaseStatsDto {
    /**
     * The field is named isEnd, but its accessors are isEnd() and setEnd(boolean), so bean-style
     * tools see a property named end.
     */
    @FieldIndex(11)
    private boolean isEnd;
    @FieldIndex(12)
    private List<CommentDetailDto> commentDetailDtos;
    @FieldIndex(13)
    private int cursor;
    /**
     * An int that is 0 until set and is independent of how many entries commentDetailDtos holds.
     */
    @FieldIndex(14)
    private int commentTotal;
    @FieldIndex(15)
    private CommentDetailDto myComment;
    @FieldIndex(16)
    private CommentColumnCardDto commentColumnCardDto;

    public CommentColumnCardDto getCommentColumnCardDto() {
        return commentColumnCardDto;
    }

    public List<CommentDetailDto> getCommentDetailDtos() {
        return commentDetailDtos;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public int getCursor() {
        return cursor;
    }

    public CommentDetailDto getMyComment() {
        return myComment;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setCommentColumnCardDto(CommentColumnCardDto commentColumnCardDto) {
        this.commentColumnCardDto = commentColumnCardDto;
    }

    public void setCommentDetailDtos(List<CommentDetailDto> commentDetailDtos) {
        this.commentDetailDtos = commentDetailDtos;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setMyComment(CommentDetailDto myComment) {
        this.myComment = myComment;
    }
}
