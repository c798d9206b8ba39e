/*
 * Thin static delegates to FileUtilsWrapper for copying a file, reading text and setting
 * permissions, each returning the wrapper's result typed as Object, so callers must cast it.
 */
package app.compat.oplus;

import com.calvofen.inner.os.FileUtilsWrapper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class FileUtilsCompat2 {

    public static Object copyFile(File source, File destination) {
        return FileUtilsWrapper.copyFile(source, destination);
    }

    /**
     * Any IOException raised by the wrapper's read is passed straight to the caller, not caught
     * here.
     */
    public static Object readTextFile(File file, int max, String ellipsis) throws IOException {
        return FileUtilsWrapper.readTextFile(file, max, ellipsis);
    }

    public static Object setPermissions(FileDescriptor fileDescriptor, int mode, int uid, int gid) {
        return FileUtilsWrapper.setPermissions(fileDescriptor, mode, uid, gid);
    }

    public static Object setPermissions(File file, int mode, int uid, int gid) {
        return FileUtilsWrapper.setPermissions(file, mode, uid, gid);
    }

    public static Object setPermissions(String path, int mode, int uid, int gid) {
        return FileUtilsWrapper.setPermissions(path, mode, uid, gid);
    }
}
