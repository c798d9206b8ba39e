// Stand-in for the vendor account SDK's account token bean.
package com.platform.usercenter.account.ams.apis.beans;

public class AcAccountToken {
    public String accessToken;
    public String deviceId;
}
