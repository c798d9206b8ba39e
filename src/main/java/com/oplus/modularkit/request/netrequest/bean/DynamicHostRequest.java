/*
 * Request bean built on a_2 whose toString shows bizk, timestamp and sign.
 */
package com.oplus.modularkit.request.netrequest.bean;

import androidx.annotation.Keep;

import b8.a_2;

@Keep
public class DynamicHostRequest extends a_2<DynamicHostRequest> {
    /**
     * sign(this) runs right after the base constructor, so every instance has passed through it
     * before a caller can use it.
     */
    public DynamicHostRequest() {
        super();
        sign(this);
    }

    @Override
    public String toString() {
        return "DynamicHostRequest{" +
                "bizk='" + getBizk() + '\'' +
                ", timestamp=" + getTimestamp() +
                ", sign='" + getSign() + '\'' +
                '}';
    }
}
