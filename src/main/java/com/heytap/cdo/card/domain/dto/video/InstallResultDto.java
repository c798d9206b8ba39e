/*
 * Answers an install event: it echoes the app and activity ids, including the encoded activity id,
 * and adds a result code and message, an optional award and the verify-page flag. Its fields match
 * AnswerResultDto's, with appId in place of questionId and actIdEncode added.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

public class InstallResultDto {
    /**
     * 应用ID
     */
    @FieldIndex(1)
    private long appId;

    /**
     * 事件解析结果
     */
    @FieldIndex(2)
    private int code;

    /**
     * 事件解析描述
     */
    @FieldIndex(3)
    private String msg;
    /**
     * 礼物信息
     */
    @FieldIndex(4)
    private AwardDto award;
    /**
     * 活动ID
     */
    @FieldIndex(5)
    private long actId;
    /**
     * 是否显示校验领取页面
     */
    @FieldIndex(6)
    private boolean showVerify;
    /**
     * actIdEncode has no doc comment; it defaults to null and is only set and read through its
     * accessors.
     */
    @FieldIndex(7)
    private String actIdEncode;

    public long getActId() {
        return actId;
    }

    public String getActIdEncode() {
        return actIdEncode;
    }

    public long getAppId() {
        return appId;
    }

    /**
     * award is null until set, so callers must check before using it.
     */
    public AwardDto getAward() {
        return award;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * showVerify is a primitive boolean, so it reads as false unless setShowVerify(true) was
     * called.
     */
    public boolean isShowVerify() {
        return showVerify;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setActIdEncode(String actIdEncode) {
        this.actIdEncode = actIdEncode;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAward(AwardDto award) {
        this.award = award;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowVerify(boolean showVerify) {
        this.showVerify = showVerify;
    }

    @Override
    public String toString() {
        // Prints every field, quoting msg and actIdEncode; a null award shows as the text null.
        return "InstallResultDto{" +
                "appId=" + appId +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", award=" + award +
                ", actId=" + actId +
                ", showVerify=" + showVerify +
                ", actIdEncode='" + actIdEncode + '\'' +
                '}';
    }
}
