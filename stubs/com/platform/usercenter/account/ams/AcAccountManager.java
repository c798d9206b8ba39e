// Stand-in for the vendor account SDK's AcAccountManager: no account app is on this device, so it offers no account settings screen.
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

public final class AcAccountManager {
    private AcAccountManager() {
    }

    /** The intent of the account app's settings screen; none here. */
    public static Intent getAccountSettingIntent(Context context) {
        return null;
    }
}
