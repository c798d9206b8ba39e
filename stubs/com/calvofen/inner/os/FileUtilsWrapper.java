// Stand-in for the device OS's FileUtils wrapper: forwards to the framework's FileUtils.
package com.calvofen.inner.os;

import android.os.FileUtils;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public final class FileUtilsWrapper {
    private FileUtilsWrapper() {
    }

    public static boolean copyFile(File source, File destination) {
        return FileUtils.copyFile(source, destination);
    }

    public static String readTextFile(File file, int max, String ellipsis) throws IOException {
        return FileUtils.readTextFile(file, max, ellipsis);
    }

    public static int setPermissions(FileDescriptor fd, int mode, int uid, int gid) {
        return FileUtils.setPermissions(fd, mode, uid, gid);
    }

    public static int setPermissions(File file, int mode, int uid, int gid) {
        return FileUtils.setPermissions(file, mode, uid, gid);
    }

    public static int setPermissions(String path, int mode, int uid, int gid) {
        return FileUtils.setPermissions(path, mode, uid, gid);
    }
}
