// Stand-in for the vendor account SDK's cached token-hash bean.
package com.platform.usercenter.common.data;

public class AcTokenHash {
    public int value;

    public AcTokenHash(int value) {
        this.value = value;
    }
}
