// Stand-in for the vendor account SDK's login states.
package com.platform.usercenter.common.constants;

public enum AccountLoginStatus {
    NOT_SUPPORT
}
