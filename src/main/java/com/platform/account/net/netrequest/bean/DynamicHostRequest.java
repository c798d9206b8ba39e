/*
 * A signed request body whose constructor passes the instance to SignedRequest.sign; toString
 * shows the key, timestamp and signature through the inherited getters.
 */
package com.platform.account.net.netrequest.bean;

import androidx.annotation.Keep;

import signing.SignedRequest;

@Keep
public class DynamicHostRequest extends SignedRequest<DynamicHostRequest> {
    public DynamicHostRequest() {
        super.sign(this);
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
