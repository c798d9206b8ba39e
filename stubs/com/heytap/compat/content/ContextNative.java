// Stand-in for the older device OS compat library's privileged Context calls; without the library's system context a stock phone cannot start activities as another user, so it throws.
package com.heytap.compat.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class ContextNative {
    private ContextNative() {
    }

    public static void startActivityAsUser(Intent intent, Bundle options, UserHandle user) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("startActivityAsUser");
    }
}
