/*
 * Carries a user's answer to a video question: the question, the chosen option by id and by
 * position, the activity, a token and an app id. AnswerResultDto carries the outcome back, and
 * toString gives a one-line form for logging.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

public class AnswerDto {
    /**
     * 问题ID
     */
    @FieldIndex(1)
    private long questionId;
    /**
     * 选项ID
     */
    @FieldIndex(2)
    private long optionId;
    /**
     * 活动ID
     */
    @FieldIndex(3)
    private long actId;
    /**
     * 选项位置
     */
    @FieldIndex(4)
    private int optionPos;
    /**
     * token
     */
    @FieldIndex(5)
    private String token;
    
    /**
     * appId has no doc comment; like the other ids it is a long that reads as 0 when never set.
     */
    @FieldIndex(6)
    private long appId;

    public long getActId() {
        return actId;
    }

    public long getAppId() {
		return appId;
	}

	public long getOptionId() {
        return optionId;
    }

    /**
     * optionPos is kept alongside optionId and nothing here checks that both point at the same
     * option, so optionId 7 sent with a pos of 2 is stored exactly as given.
     */
    public int getOptionPos() {
        return optionPos;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getToken() {
        return token;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public void setOptionPos(int optionPos) {
        this.optionPos = optionPos;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Prints every field, the token in single quotes, so the token value itself ends up in any log
     * that prints this object; a null token appears as 'null'.
     */
    @Override
    public String toString() {
        return "AnswerDto{" +
                "questionId=" + questionId +
                ", optionId=" + optionId +
                ", actId=" + actId +
                ", optionPos=" + optionPos +
                ", token='" + token + '\'' +
                ", appId=" + appId +
                '}';
    }
}
