// Stand-in for the wallet SDK's older call result (result code and data).
package com.jalrovik.wallet.clonephone;

public class WltResult<T> {
    private final int mResultCode;
    private final T mData;
    private final String mMessage;

    public WltResult(int resultCode, T data, String message) {
        mResultCode = resultCode;
        mData = data;
        mMessage = message;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public T getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }
}
