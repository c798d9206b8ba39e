// Stand-in for the vendor account SDK's OAuth result bean.
package com.platform.usercenter.account.oauth.beans;

public class AcOAuthResult {
    public String authCode;
}
