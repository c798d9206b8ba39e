/*
 * Comment column card. It adds a ColumnCommentDto summary and a topicId to the AbsColumnCardDto
 * header fields, using indices 101 and 102, above the base's 11 to 19. It is the card type carried
 * by CommentDetailListDto, and its toString prints only the two added fields.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.market.app_dist.FieldIndex;

/**
 * 评论专题卡专用
 */
public class CommentColumnCardDto extends AbsColumnCardDto {
    //列表用户会显示最新评论人的昵称
    @FieldIndex(101)
    private ColumnCommentDto columnComment;
    @FieldIndex(102)
    private long topicId;

    public ColumnCommentDto getColumnComment() {
        return columnComment;
    }

    public void setColumnComment(ColumnCommentDto columnComment) {
        this.columnComment = columnComment;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return "CommentColumnCardDto{" +
                "columnComment=" + columnComment +
                ", topicId=" + topicId +
                '}';
    }
}
