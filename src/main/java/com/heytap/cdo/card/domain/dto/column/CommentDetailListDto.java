/*
 * One page of comments: an end flag, the comment list, a cursor and a pageKey for paging, the
 * total count, the user's own comment and, for a comment column card, that card. The paging values
 * are plain ints passed through as they were set. The class does no counting, so commentTotal need
 * not equal the size of one page's list. All references are stored and returned as given.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * 评论详细列表结构
 */
public class CommentDetailListDto {
    //是否加载完(0-false,1-true)
    @FieldIndex(1)
    private boolean isEnd;
    //评论列表
    @FieldIndex(2)
    private List<CommentDetailDto> commentDetailDtos;
    //数据起始位置(目前做预留),默认0
    @FieldIndex(3)
    private int cursor;
    //pageKey,保持和之前的接口一致
    @FieldIndex(4)
    private int pageKey;
    //评论总数
    @FieldIndex(5)
    private int commentTotal;
    //自己的评论
    @FieldIndex(6)
    private CommentDetailDto myComment;
    //评论专题卡特殊返回字段
    @FieldIndex(7)
    private CommentColumnCardDto commentColumnCardDto;


    /**
     * The boolean accessors take the JavaBean form isEnd and setEnd, so bean-based tools see a
     * property named "end", while toString labels it isEnd.
     */
    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public List<CommentDetailDto> getCommentDetailDtos() {
        return commentDetailDtos;
    }

    public void setCommentDetailDtos(List<CommentDetailDto> commentDetailDtos) {
        this.commentDetailDtos = commentDetailDtos;
    }

    /**
     * cursor defaults to 0, as its note says, and pageKey likewise reads 0 until it is set.
     */
    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getPageKey() {
        return pageKey;
    }

    public void setPageKey(int pageKey) {
        this.pageKey = pageKey;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public CommentDetailDto getMyComment() {
        return myComment;
    }

    public void setMyComment(CommentDetailDto myComment) {
        this.myComment = myComment;
    }

    public CommentColumnCardDto getCommentColumnCardDto() {
        return commentColumnCardDto;
    }

    public void setCommentColumnCardDto(CommentColumnCardDto commentColumnCardDto) {
        this.commentColumnCardDto = commentColumnCardDto;
    }

    /**
     * Nested objects are printed through their own toString.
     */
    @Override
    public String toString() {
        return "CommentDetailListDto{" +
                "isEnd=" + isEnd +
                ", commentDetailDtos=" + commentDetailDtos +
                ", cursor=" + cursor +
                ", pageKey=" + pageKey +
                ", commentTotal=" + commentTotal +
                ", myComment=" + myComment +
                ", commentColumnCardDto=" + commentColumnCardDto +
                '}';
    }
}
