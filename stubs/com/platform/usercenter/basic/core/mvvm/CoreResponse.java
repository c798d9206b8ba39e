// Stand-in for the vendor account SDK's server response (code, message, data, optional structured error).
package com.platform.usercenter.basic.core.mvvm;

public class CoreResponse<T> {
    public static class ErrorResp {
        public int code;
        public String message;
    }

    private int code;
    private String message;
    private boolean success;
    private T data;
    private ErrorResp error;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public ErrorResp getError() {
        return error;
    }
}
