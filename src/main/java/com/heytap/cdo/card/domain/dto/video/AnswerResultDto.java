/*
 * Returns the outcome of an answered question: the question and activity ids, a result code with
 * its message, an optional AwardDto and a flag for whether a verify-to-claim page should be shown.
 * Fields are plain values reached through accessors.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

public class AnswerResultDto {
    /**
     * 问题ID
     */
    @FieldIndex(1)
    private long questionId;
    /**
     * 回答结果
     */
    @FieldIndex(2)
    private int code;
    /**
     * 回答结果描述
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

    public long getActId() {
        return actId;
    }

    /**
     * award is not initialised here, so it stays null until setAward is called and callers must
     * check it.
     */
    public AwardDto getAward() {
        return award;
    }

    /**
     * code is an int that defaults to 0; what each value means is decided by the code that fills
     * it, not here.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getQuestionId() {
        return questionId;
    }

    /**
     * The boolean getter uses the is prefix and returns false until setShowVerify(true) is called.
     */
    public boolean isShowVerify() {
        return showVerify;
    }

    public void setActId(long actId) {
        this.actId = actId;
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

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setShowVerify(boolean showVerify) {
        this.showVerify = showVerify;
    }

    @Override
    public String toString() {
        // Includes award through AwardDto's own toString and prints msg in single quotes; a null
        // award shows as null.
        return "AnswerResultDto{" +
                "questionId=" + questionId +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", award=" + award +
                ", actId=" + actId +
                ", showVerify=" + showVerify +
                '}';
    }
}
