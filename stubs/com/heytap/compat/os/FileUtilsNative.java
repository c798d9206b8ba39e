// Stand-in for the older device OS compat library's FileUtils calls: forwards to the framework.
package com.heytap.compat.os;

import android.os.FileUtils;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class FileUtilsNative {
    private FileUtilsNative() {
    }

    public static int setPermissions(String path, int mode, int uid, int gid) throws UnSupportedApiVersionException {
        return FileUtils.setPermissions(path, mode, uid, gid);
    }
}
