/*
 * Pairs a string status code with a message and an optional FeedbackResponseDto payload. Nine
 * static instances cover fixed outcomes. Code that needs a payload builds its own instance with
 * either constructor and then calls setFeedbackResponseDto.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class FeedbackResultDto {

	/**
	 * Each constant is one shared instance built by the two-argument constructor, so its payload
	 * is null. A setter called on a constant changes what every holder of that constant sees.
	 */
	public static final FeedbackResultDto SUCCESS = new FeedbackResultDto("200", "ok");
	public static final FeedbackResultDto ILLEGAL_CONTENT = new FeedbackResultDto("405", "非法内容");
	public static final FeedbackResultDto NOT_LOGIN = new FeedbackResultDto("401", "用户未登录");
	public static final FeedbackResultDto INTERNAL_ERROR = new FeedbackResultDto("500", "内部服务错误");
	public static final FeedbackResultDto ILLEGAL_USER = new FeedbackResultDto("402", "非法用户");
	public static final FeedbackResultDto COMMENT_CLOSED = new FeedbackResultDto("600", "已暂时关闭评论");
	public static final FeedbackResultDto RES_COMMENT_CLOSED = new FeedbackResultDto("601", "应用已关闭评论");
	public static final FeedbackResultDto COMMENT_AUDITING = new FeedbackResultDto("602", "评论审核中，不能更新");
	public static final FeedbackResultDto APP_OFFLINE = new FeedbackResultDto("603", "应用已下线");
	@FieldIndex(value = 1)
	private String code;
	@FieldIndex(value = 2)
	private String msg;
	/**
	 * Stays null unless set, and toString then prints it as null. For example, SUCCESS gives
	 * FeedbackResultDto{code='200', msg='ok', feedbackResponseDto=null}.
	 */
	@FieldIndex(value = 3)
	private FeedbackResponseDto feedbackResponseDto;

	/**
	 * Leaves code, msg and payload null, for code that fills the object through setters.
	 */
	public FeedbackResultDto(){

	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @return the feedbackResponseDto
	 */
	public FeedbackResponseDto getFeedbackResponseDto() {
		return feedbackResponseDto;
	}
	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param feedbackResponseDto the feedbackResponseDto to set
	 */
	public void setFeedbackResponseDto(FeedbackResponseDto feedbackResponseDto) {
		this.feedbackResponseDto = feedbackResponseDto;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "FeedbackResultDto{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", feedbackResponseDto=" + feedbackResponseDto +
				'}';
	}

	public FeedbackResultDto(String code, String msg) {

		this.code = code;
		this.msg = msg;
	}
}
