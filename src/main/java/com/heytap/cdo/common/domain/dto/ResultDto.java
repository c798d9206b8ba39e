/*
 * Pairs a string status code with a message as a call result, and ReportResultDto extends it with
 * a data field. Nine static instances cover fixed outcomes, such as code 200 with msg ok. Other
 * results are built with the constructors or setters.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class ResultDto {

	/**
	 * Each constant is one shared instance, so a setter called on it changes what every holder of
	 * that constant sees.
	 */
	public static final ResultDto SUCCESS = new ResultDto("200", "ok");
	public static final ResultDto ILLEGAL_CONTENT = new ResultDto("405", "非法内容");
	public static final ResultDto NOT_LOGIN = new ResultDto("401", "用户未登录");
	public static final ResultDto INTERNAL_ERROR = new ResultDto("500", "内部服务错误");
	public static final ResultDto ILLEGAL_USER = new ResultDto("402", "非法用户");
	public static final ResultDto COMMENT_CLOSED = new ResultDto("600", "已暂时关闭评论");
	public static final ResultDto RES_COMMENT_CLOSED = new ResultDto("601", "应用已关闭评论");
	public static final ResultDto COMMENT_AUDITING = new ResultDto("602", "评论审核中，不能更新");
	public static final ResultDto APP_OFFLINE = new ResultDto("603", "应用已下线");
	@FieldIndex(value = 1)
	private String code;
	@FieldIndex(value = 2)
	private String msg;
	
	public ResultDto(){}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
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
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * For SUCCESS this yields ResultDto{code='200', msg='ok'}. ReportResultDto inherits this form
	 * unchanged, so it prints the same ResultDto prefix and leaves out data.
	 */
	@Override
	public String toString() {
		return "ResultDto{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}

	public ResultDto(String code, String msg) {

		this.code = code;
		this.msg = msg;
	}
}
