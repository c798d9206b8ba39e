/*
 * Holds a reply attached to a comment, with its text, time, the replier's name and icon, and a
 * region string, indexed 1 to 6.
 */
package com.heytap.cdo.common.domain.dto.comment;

import com.heytap.market.app_dist.FieldIndex;

public class ReplyDto {

    /**
     * A plain long not checked against any CommentDto id; 0 when unset.
     */
    @FieldIndex(1)
    private long commentId;

    @FieldIndex(2)
    private String content;
    /**
     * A long that stays 0 until set; nothing here converts or checks it.
     */
    @FieldIndex(3)
    private long commentTime;
    @FieldIndex(4)
    private String cpName;
    @FieldIndex(5)
    private String cpIcon;

    /**
     * Its getter reads the field without this., the same in effect as the other getters.
     */
    @FieldIndex(6)
    private String replyCommentRegion;


    public long getCommentId() {
        return this.commentId;
    }

    public long getCommentTime() {
        return this.commentTime;
    }

    public String getContent() {
        return this.content;
    }

    public String getCpIcon() {
        return this.cpIcon;
    }

    public String getCpName() {
        return this.cpName;
    }

    public String getReplyCommentRegion() {
        return replyCommentRegion;
    }

    /**
     * Setters store values as given with no validation or null checks.
     */
    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCpIcon(String cpIcon) {
        this.cpIcon = cpIcon;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setReplyCommentRegion(String replyCommentRegion) {
        this.replyCommentRegion = replyCommentRegion;
    }

}
