/*
 * Holds a login ticket set through a nested builder. build copies the builder's ticket into a
 * field that has no setter, so later builder changes do not affect params already built. The
 * ticket is null if it was never set.
 */
package com.platform.usercenter.account.ams.bean;

import androidx.annotation.Keep;

/**
 * 登录参数
 */
@Keep
public class AcLoginParam {

    private String mTicket;

    public String getTicket() {
        return mTicket;
    }

    private AcLoginParam(Builder builder) {
        mTicket = builder.extractTicket();
    }

    public static class Builder {
        private String ticket;

        public Builder() {
        }

        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        private String extractTicket() {
            return ticket;
        }

        public AcLoginParam build() {
            return new AcLoginParam(this);
        }
    }
}
