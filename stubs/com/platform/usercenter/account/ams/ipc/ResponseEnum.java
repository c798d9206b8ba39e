// Stand-in for the vendor account SDK's response codes (the ones the built code names).
package com.platform.usercenter.account.ams.ipc;

public enum ResponseEnum {
    SUCCESS(0, "success"),
    REMOTE_UNKNOWN_ERROR(-1, "remote unknown error"),
    REMOTE_DATA_NULL(-2, "remote data is null"),
    REMOTE_SERVICE_DEAD(-3, "remote service is dead"),
    ERROR_JUMP_INTENT_NULL(-4, "jump intent is null"),
    ERROR_JUMP_CONTEXT_ERROR(-5, "jump context error"),
    ERROR_JUMP_IN_BACKGROUND(-6, "jump in background"),
    ERROR_JUMP_UNKNOWN(-7, "jump unknown error"),
    NETWORK_DATA_NULL(-8, "network data is null"),
    NETWORK_UNKNOWN_ERROR(-9, "network unknown error"),
    ERROR_REQUEST_TIMEOUT(-10, "request timeout"),
    ERROR_NOT_AUTH(-11, "not authorized");

    private final int code;
    private final String message;

    ResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
