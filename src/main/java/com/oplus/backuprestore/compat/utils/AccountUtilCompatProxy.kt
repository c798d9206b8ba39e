package com.oplus.backuprestore.compat.utils

import android.os.Build
import android.os.UserHandle
import com.android.internal.widget.LockscreenCredential
import com.android.internal.widget.LockPatternUtils
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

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
                // Checked for the system user with no extra flags; success means the credential
                // matched.
                LockPatternUtils(SdkCompatColorOSApplication.getAppContext()).verifyCredential(it,
                    UserHandle.USER_SYSTEM,
                    0).isMatched
            } ?: false
        }
        return false
    }


}
