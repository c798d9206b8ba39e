/*
 * Extends ResultDto with a data string at index 11, alongside the inherited code at 1 and msg at
 * 2. Its static constants redeclare the parent's names with ReportResultDto instances.
 * ReportResultDto.SUCCESS and ResultDto.SUCCESS are therefore different objects with equal code
 * and msg, and each constant here has data null.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class ReportResultDto extends ResultDto{

	public static final ReportResultDto SUCCESS = new ReportResultDto("200", "ok");
	public static final ReportResultDto ILLEGAL_CONTENT = new ReportResultDto("405", "非法内容");
	public static final ReportResultDto NOT_LOGIN = new ReportResultDto("401", "用户未登录");
	public static final ReportResultDto INTERNAL_ERROR = new ReportResultDto("500", "内部服务错误");
	/**
	 * Static fields initialize in textual order wherever this constructor sits. ResultDto is
	 * initialized first, so its constants exist before these.
	 */
	public ReportResultDto(String code, String msg) {
		super(code, msg);
	}
	public static final ReportResultDto ILLEGAL_USER = new ReportResultDto("402", "非法用户");
	public static final ReportResultDto COMMENT_CLOSED = new ReportResultDto("600", "已暂时关闭评论");
	public static final ReportResultDto RES_COMMENT_CLOSED = new ReportResultDto("601", "应用已关闭评论");
	public static final ReportResultDto COMMENT_AUDITING = new ReportResultDto("602", "评论审核中，不能更新");
	public static final ReportResultDto APP_OFFLINE = new ReportResultDto("603", "应用已下线");

	@FieldIndex(value = 11)
	private String data;

	/**
	 * Leaves code, msg and data null.
	 */
	public ReportResultDto() {
	}

	public String getData() {

		return data;
	}

	public void setData(String data) {

		this.data = data;
	}
}
