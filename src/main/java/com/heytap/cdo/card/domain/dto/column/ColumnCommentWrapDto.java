/*
 * Pairs a ResultDto with the user's own comment, given as a CommentDetailDto, so one object
 * carries both. Either field may be null, since neither has a default, and toString prints both
 * through their own toString.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.market.app_dist.FieldIndex;

/**
 * 评论扩展
 */
public class ColumnCommentWrapDto {

    @FieldIndex(1)
    private ResultDto resultDto;
    //自己的评论
    @FieldIndex(2)
    private CommentDetailDto myComment;


    public CommentDetailDto getMyComment() {
        return myComment;
    }

    public void setMyComment(CommentDetailDto myComment) {
        this.myComment = myComment;
    }

    public ResultDto getResultDto() {
        return resultDto;
    }

    public void setResultDto(ResultDto resultDto) {
        this.resultDto = resultDto;
    }


    @Override
    public String toString() {
        return "ColumnCommentWrapDto{" +
                "resultDto=" + resultDto +
                ", myComment=" + myComment +
                '}';
    }
}
