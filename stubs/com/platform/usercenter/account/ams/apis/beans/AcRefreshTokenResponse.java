// Stand-in for the vendor account SDK's refresh-token response bean.
package com.platform.usercenter.account.ams.apis.beans;

public class AcRefreshTokenResponse {
    public static class V3TokenResp {
        public String idToken;
        public String accessToken;
        public String refreshToken;
    }

    public V3TokenResp v3TokenResp;
}
