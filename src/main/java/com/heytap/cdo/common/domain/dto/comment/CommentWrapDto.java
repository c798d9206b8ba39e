/*
 * Bundles a page of comments with the overall total, the star statistics, pinned and notice
 * comments, the current user's comment and several status values. Several slots reuse CommentDto,
 * so one type describes plain, top, notice and own comments alike.
 */
package com.heytap.cdo.common.domain.dto.comment;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class CommentWrapDto {
    /**
     * Set independently of the comments list, so total can differ from comments.size(), for
     * example 120 in total with a page of 20.
     */
    @FieldIndex(1)
    private int total;


    @FieldIndex(2)
    private CommentStatDto stat;

    /**
     * comments and topComments are separate lists; this class does not move entries between them
     * or prevent the same comment appearing in both.
     */
    @FieldIndex(3)
    private List<CommentDto> comments;
    @FieldIndex(4)
    private List<CommentDto> topComments;
    /**
     * notice, serviceNotice and myComment are single CommentDto objects that stay null until set.
     */
    @FieldIndex(5)
    private CommentDto notice;

    /**
     * An int flag that reads 0 when unset; nothing here derives it from the list size or the
     * total.
     */
    @FieldIndex(6)
    private int isEnd;

    @FieldIndex(7)
    private CommentDto serviceNotice;

    /**
     * Plain int with no range check, 0 when unset.
     */
    @FieldIndex(8)
    private int serviceIsAuth;

    @FieldIndex(9)
    private CommentDto myComment;

    @FieldIndex(10)
    private int hotValue;

    /**
     * The only boxed number in this class, so unlike the int fields it can be null to mean no
     * value was set.
     */
    @FieldIndex(11)
    private Integer appCommentState;

    /**
     * Getters return stored lists and objects directly, not copies.
     */
    public Integer getAppCommentState() {
        return this.appCommentState;
    }

    public List<CommentDto> getComments() {
        return this.comments;
    }

    public int getHotValue() {
        return this.hotValue;
    }

    public int getIsEnd() {
        return this.isEnd;
    }

    public CommentDto getMyComment() {
        return this.myComment;
    }

    public CommentDto getNotice() {
        return this.notice;
    }

    public int getServiceIsAuth() {
        return this.serviceIsAuth;
    }

    public CommentDto getServiceNotice() {
        return this.serviceNotice;
    }

    public CommentStatDto getStat() {
        return this.stat;
    }

    public List<CommentDto> getTopComments() {
        return this.topComments;
    }

    public int getTotal() {
        return this.total;
    }

    public void setAppCommentState(Integer appCommentState) {
        this.appCommentState = appCommentState;
    }

    public void setComments(List<CommentDto> comments) {
        this.comments = comments;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setMyComment(CommentDto myComment) {
        this.myComment = myComment;
    }

    public void setNotice(CommentDto notice) {
        this.notice = notice;
    }

    public void setServiceIsAuth(int serviceIsAuth) {
        this.serviceIsAuth = serviceIsAuth;
    }

    public void setServiceNotice(CommentDto serviceNotice) {
        this.serviceNotice = serviceNotice;
    }

    public void setStat(CommentStatDto stat) {
        this.stat = stat;
    }

    public void setTopComments(List<CommentDto> topComments) {
        this.topComments = topComments;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
