/*
 * Carries one encrypted GUID string, set in the constructor and exposed both as a public field and
 * through a getter.
 */
package com.platform.usercenter.account.ams.bean;

import androidx.annotation.Keep;

@Keep
public class AcEncryptGuidResponse {
    public String encryptGuid;

    public AcEncryptGuidResponse(String encryptGuid) {
        this.encryptGuid = encryptGuid;
    }

    public String getEncryptGuid() {
        return encryptGuid;
    }
}
