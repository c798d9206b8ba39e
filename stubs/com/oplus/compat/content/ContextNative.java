// Stand-in for the device OS compat library's Context calls: the preferences path comes from the framework; starting as another user is privileged and throws.
package com.oplus.compat.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import java.io.File;

public final class ContextNative {
    private ContextNative() {
    }

    public static File getSharedPreferencesPath(Context context, String name) {
        return context.getSharedPreferencesPath(name);
    }

    public static void startActivityAsUser(Intent intent, Bundle options, UserHandle user) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("startActivityAsUser");
    }
}
