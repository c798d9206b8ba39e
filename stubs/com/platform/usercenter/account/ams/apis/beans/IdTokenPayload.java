// Stand-in for the vendor account SDK's id-token payload bean.
package com.platform.usercenter.account.ams.apis.beans;

public class IdTokenPayload {
    public String ssoid;
    public String idc;
    public String brand;
    public String country;
}
