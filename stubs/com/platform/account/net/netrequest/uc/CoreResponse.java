// Stand-in for the account network library's server response (code, message, data, optional structured error).
package com.platform.account.net.netrequest.uc;

public class CoreResponse<T> {
    public static class ErrorResp {
        public int code;
        public String message;
    }

    public int code;
    public String message;
    public boolean success;
    public T data;
    public ErrorResp error;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
