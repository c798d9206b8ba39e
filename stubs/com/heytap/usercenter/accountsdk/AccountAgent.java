// Stand-in for the vendor account SDK's entry points: no account app on this device, so nobody is signed in and there is no settings page to open.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public final class AccountAgent {
    private AccountAgent() {
    }

    public static void startAccountSettingActivity(Context context, String packageName) {
    }
}
