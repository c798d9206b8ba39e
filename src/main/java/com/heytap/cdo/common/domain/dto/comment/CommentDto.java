/*
 * Holds one comment with its ids, text, rating, author and device details, version info, state
 * flags and an optional nested ReplyDto. Fields are indexed 1 to 25 in declaration order with no
 * gaps, and each is reached only through a plain getter and setter, with no checks and no derived
 * values. Related fields are not kept in step by this class, so whoever fills an instance sets
 * each one.
 */
package com.heytap.cdo.common.domain.dto.comment;

import com.heytap.market.app_dist.FieldIndex;

public class CommentDto {
    /**
     * The primitive ids id, appId, versionId, replyId and subjectId all read as 0 when never set.
     */
    @FieldIndex(1)
    private long id;

    @FieldIndex(2)
    private long appId;

    @FieldIndex(3)
    private long versionId;

    /**
     * A String, so unlike the numeric fields it is null until set.
     */
    @FieldIndex(4)
    private String token;
    @FieldIndex(5)
    private String content;
    /**
     * Stored as a double with no range check, so any value, including a negative one, is kept as
     * given.
     */
    @FieldIndex(6)
    private double grade;
    /**
     * A plain id that is separate from the reply object below; setting reply does not fill
     * replyId, and setting replyId does not load reply.
     */
    @FieldIndex(7)
    private long replyId;
    @FieldIndex(8)
    private long subjectId;

    /**
     * An int rather than a boolean, so values other than 0 and 1 are stored unchanged.
     */
    @FieldIndex(9)
    private int isPraise;
    /**
     * timeStamp, commentTime and createTime are three separate longs; none is copied from another,
     * and each stays 0 until set.
     */
    @FieldIndex(10)
    private long timeStamp;
    @FieldIndex(11)
    private int praiseNum;


    @FieldIndex(12)
    private String userNickName;
    @FieldIndex(13)
    private long commentTime;
    @FieldIndex(14)
    private String mobileName;

    /**
     * Kept as a String exactly as given.
     */
    @FieldIndex(15)
    private String imei;
    /**
     * Null when the comment has no reply attached; callers reading it through getReply have to
     * allow for that.
     */
    @FieldIndex(16)
    private ReplyDto reply;
    /**
     * versionCode, versionName and versionId are set independently, so they can disagree.
     */
    @FieldIndex(17)
    private int versionCode;
    @FieldIndex(18)
    private String versionName;
    @FieldIndex(19)
    private String avatar;

    @FieldIndex(20)
    private int level;

    /**
     * visible and state are plain ints with no range checks; an unset value reads as 0.
     */
    @FieldIndex(21)
    private int visible;

    @FieldIndex(22)
    private String pkgName;

    @FieldIndex(23)
    private long createTime;

    @FieldIndex(24)
    private int state;

    /**
     * Returned by its getter without this., which behaves the same as the other getters.
     */
    @FieldIndex(25)
    private String commentRegion;

   

    /**
     * Getters return stored references directly; getReply hands back the same ReplyDto instance,
     * so changes to it show through this comment.
     */
    public long getAppId() {
        return this.appId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getCommentRegion() {
        return commentRegion;
    }

    public long getCommentTime() {
        return this.commentTime;
    }

    public String getContent() {
        return this.content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public double getGrade() {
        return this.grade;
    }

    public long getId() {
        return this.id;
    }

    public String getImei() {
        return this.imei;
    }

    public int getIsPraise() {
        return this.isPraise;
    }

    public int getLevel() {
        return this.level;
    }

    public String getMobileName() {
        return this.mobileName;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public int getPraiseNum() {
        return this.praiseNum;
    }


    public ReplyDto getReply() {
        return this.reply;
    }

    public long getReplyId() {
        return this.replyId;
    }

    public int getState() {
        return this.state;
    }

    public long getSubjectId() {
        return this.subjectId;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public String getToken() {
        return this.token;
    }

    public String getUserNickName() {
        return this.userNickName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public long getVersionId() {
        return this.versionId;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public int getVisible() {
        return this.visible;
    }


    /**
     * Setters store values as given, with no validation, trimming or null checks.
     */
    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentRegion(String commentRegion) {
        this.commentRegion = commentRegion;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Accepts any double, including NaN or values outside a star range.
     */
    public void setGrade(double grade) {
        this.grade = grade;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setReply(ReplyDto reply) {
        this.reply = reply;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }


}
