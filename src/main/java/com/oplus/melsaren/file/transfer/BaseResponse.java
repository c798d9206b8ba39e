/*
 * Abstract base that stores a settable integer type code for subclasses.
 */
package com.oplus.melsaren.file.transfer;

public abstract class BaseResponse {
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

}
