package com.oplus.backuprestore.compat.utils

import android.os.Build
import android.os.UserHandle
import com.android.internal.widget.LockscreenCredential
import lockscreen.compat.CredentialVerifier
import lockscreen.compat.CredentialWrapper

class AccountUtilCompatProxy : IAccountUtilCompat {
    /**
     *  VerifyCredential the lockScreen
     *
     *  @param credential   Pass in the LockscreenCredential credential
     *
     */
    override fun verifyCredential(credential: LockscreenCredential?): Boolean  {
        // Below Android R this always returns false without looking at the credential.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A null credential is never verified and yields false.
            return credential?.let {
                // Success means the verifier returned a non-null response; challenge 0 and the
                // system user are fixed.
                CredentialVerifier.verify(CredentialWrapper(it),
                    0L,
                    UserHandle.USER_SYSTEM) != null
            } ?: false
        }
        return false
    }


}
