// Stand-in for the vendor open-ID SDK's identifier set (GUID/OUID/DUID).
package com.heytap.openid;

public class DeviceIds {
    public static final int FLAG_GUID = 1;
    public static final int FLAG_OUID = 2;
    public static final int FLAG_DUID = 4;

    public String guid;
    public String ouid;
    public String duid;
}
