// Stand-in for the older device OS compat library's system-property read: forwards to the framework.
package com.heytap.compat.os;

import android.os.SystemProperties;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class SystemPropertiesNative {
    private SystemPropertiesNative() {
    }

    public static String get(String key, String def) throws UnSupportedApiVersionException {
        return SystemProperties.get(key, def);
    }
}
