/*
 * Represents one comment in a detail list: ids, the author's name and brand, the text, the time, a
 * photo, a like count, a badge code, linked apps as ResourceDto items, and whether the author
 * liked the article. Like ColumnCommentDto, it pairs commentTime with a currentTime so a client
 * can show the elapsed time from their difference. It appears as a list element and as myComment
 * in CommentDetailListDto, and as myComment in ColumnCommentWrapDto. All accessors are direct, and
 * numeric fields default to 0, so a stamp of 0 matches neither listed badge, 1 or 2.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * 评论详细
 */
public class CommentDetailDto {
    /**
     * Both ids are primitive longs and read as 0 until they are set.
     */
    @FieldIndex(1)
    private long id;
    @FieldIndex(2)
    private long masterId;
    @FieldIndex(3)
    private String userName;
    @FieldIndex(4)
    private String comment;
    @FieldIndex(5)
    private long commentTime;
    //当前时间，该时间用于客户端判断时间与当前时间做差值时使用
    @FieldIndex(6)
    private long currentTime;
    //最新评论图片
    @FieldIndex(7)
    private String photo;
    //点赞数
    @FieldIndex(8)
    private int praise;
    //评论勋章透传数据(1-yep达人 2-极简达人)
    @FieldIndex(9)
    private int stamp;
    //评论关联的应用，列表
    @FieldIndex(10)
    private List<ResourceDto> apps;
    //评论作者是否对该文章点过赞
    @FieldIndex(11)
    private int attitude;
    //评论作者的品牌类型
    @FieldIndex(12)
    private String brand;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMasterId() {
        return masterId;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getStamp() {
        return stamp;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
    }

    public List<ResourceDto> getApps() {
        return apps;
    }

    public void setApps(List<ResourceDto> apps) {
        this.apps = apps;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Renders the apps list through each ResourceDto's own toString.
     */
    @Override
    public String toString() {
        return "CommentDetailDto{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", comment='" + comment + '\'' +
                ", commentTime=" + commentTime +
                ", currentTime=" + currentTime +
                ", photo='" + photo + '\'' +
                ", praise=" + praise +
                ", stamp=" + stamp +
                ", apps=" + apps +
                ", attitude=" + attitude +
                ", brand='" + brand + '\'' +
                '}';
    }
}
