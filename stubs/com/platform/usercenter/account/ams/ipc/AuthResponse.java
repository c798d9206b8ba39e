// Stand-in for the vendor account SDK's auth response bean (what the account app returns and the SDK caches).
package com.platform.usercenter.account.ams.ipc;

public class AuthResponse {
    public String id;
    public String idc;
    public String brand;
    public String country;
    public String idToken;
    public String accessToken;
    public String refreshToken;
    public String pkgSign;
    public String deviceId;
    public String host;
    public long refreshTokenExp;
    public long refreshTokenRfAdv;
    public long accessTokenExp;
    public long accessTokenRfAdv;
}
