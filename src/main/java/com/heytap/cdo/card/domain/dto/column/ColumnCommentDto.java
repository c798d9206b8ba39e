/*
 * Summarizes the like or comment activity shown on a column card: the latest commenter's name,
 * that comment's time, the current time, a count and the latest photos. Both times are longs in
 * one unit, so the client can work from their difference; for example, currentTime 9000 and
 * commentTime 6000 give 3000.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * 点赞或者评论
 */
public class ColumnCommentDto {
    //列表用户会显示最新评论人的昵称
    @FieldIndex(1)
    private String userName;
    //评论时间，如果未参加任何评论，则不传
    @FieldIndex(2)
    private long commentTime;
    //当前时间，该时间用于客户端判断时间与当前时间做差值时使用
    @FieldIndex(3)
    private long currentTime;
    //点赞
    @FieldIndex(4)
    private int commentCount;
    //最新评论图片
    @FieldIndex(5)
    private List<String> photos;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    @Override
    public String toString() {
        return "ColumnCommentDto{" +
                "userName='" + userName + '\'' +
                ", commentTime=" + commentTime +
                ", currentTime=" + currentTime +
                ", commentCount=" + commentCount +
                ", photos=" + photos +
                '}';
    }
}
