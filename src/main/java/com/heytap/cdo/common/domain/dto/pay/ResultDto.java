/*
 * Base response holding a string status code and a message. It defines fixed code constants and
 * one setter per outcome that assigns a matching code and message together. AppsResultDto and
 * OrderResultDto extend it, adding their own fields at FieldIndex 101 and up. Callers either use a
 * setCodeX method or call setCode and setMessage separately.
 */
package com.heytap.cdo.common.domain.dto.pay;

import com.heytap.market.app_dist.FieldIndex;

public class ResultDto {
    /**
     * Codes are strings, so they must be compared with equals rather than ==. For example,
     * REQUEST_SUCCESS is "100" and REQUEST_FAILED is "999".
     */
    public static final String REQUEST_SUCCESS = "100";
    public static final String PAID_SUCCESS = "101";
    public static final String ORDER_PRICE_MISMATCH = "102";
    public static final String APP_OFFLINE = "103";
    public static final String INVALID_PARAM = "104";
    public static final String ORDER_EMPTY = "105";
    public static final String APP_NO_COPYRIGHT = "106";
    public static final String APP_INCOMPATIBLE = "107";
    public static final String FREE_PAY = "108";
    public static final String REQUEST_FAILED = "999";
    /**
     * 授权结果状态
     */
    public static final String LOGIN_FAILED = "401";

    @FieldIndex(value = 1)
    private String code;
    @FieldIndex(value = 2)
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Sets only the code and leaves the previous message in place, so pair it with setMessage
     * whenever the code changes.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeAppIncompatible() {
        this.code = APP_INCOMPATIBLE;
        this.message = "资源不兼容";
    }

    public void setCodeAppNoCopyright() {
        this.code = APP_NO_COPYRIGHT;
        this.message = "资源无版权";
    }

    public void setCodeAppOffline() {
        this.code = APP_OFFLINE;
        this.message = "抱歉，因特殊原因暂不支持购买下载";
    }

    public void setCodeFreePay() {
        this.code = FREE_PAY;
        this.message = "免费下载";
    }

    /**
     * INVALID_PARAM and REQUEST_FAILED use the same message text, so only the code tells the two
     * apart.
     */
    public void setCodeInvalidParam() {
        this.code = INVALID_PARAM;
        this.message = "系统出了点错误，请稍后重试";
    }

    public void setCodeLoginFailed() {
        this.code = LOGIN_FAILED;
        this.message = "登录状态失效，请重新登录Acme账号";
    }

    public void setCodeOrderEmpty() {
        this.code = ORDER_EMPTY;
        this.message = "支付异常，如有必要请联系客服处理";
    }

    public void setCodeOrderPriceMismatch() {
        this.code = ORDER_PRICE_MISMATCH;
        this.message = "该软件价格已发生调整";
    }

    public void setCodePaidSuccess() {
        this.code = PAID_SUCCESS;
        this.message = "你已购买过该软件";
    }

    public void setCodeRequestFailed() {
        this.code = REQUEST_FAILED;
        this.message = "系统出了点错误，请稍后重试";
    }

    /**
     * Each setCodeX overwrites both fields, so calling a second one replaces the first outcome
     * entirely.
     */
    public void setCodeRequestSuccess() {
        this.code = REQUEST_SUCCESS;
        this.message = "请求成功";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResultDto{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
