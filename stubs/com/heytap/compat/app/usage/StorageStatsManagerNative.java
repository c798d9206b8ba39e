// Stand-in for the older device OS compat library's privileged storage-stats query; without the library's system context it cannot query other apps, so it throws.
package com.heytap.compat.app.usage;

import android.app.usage.StorageStats;
import android.os.UserHandle;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import java.util.UUID;

public final class StorageStatsManagerNative {
    private StorageStatsManagerNative() {
    }

    public static StorageStats queryStatsForPackage(UUID storageUuid, String packageName, UserHandle user) throws UnSupportedApiVersionException {
        throw new UnSupportedApiVersionException("queryStatsForPackage");
    }
}
