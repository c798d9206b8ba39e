// Stand-in for the device OS's file helper: sets mode and owner through the framework's FileUtils (0 on success, else an errno).
package com.oplus.os;

public final class OplusFileUtils {
    private OplusFileUtils() {
    }

    public static int setFilePermission(String path, int mode, int uid, int gid) {
        return android.os.FileUtils.setPermissions(path, mode, uid, gid);
    }
}
