/*
 * Keeps one shared helper per process that decides whether session writing is enabled and manages
 * this package's directory at RomPaths.getUserDataPath()/<userId>/<packageName>. The constructor
 * reads system properties and SessionWriteSupport, and fixes the package name and user id that
 * every directory path is built from. getPackageDir creates the directory on demand, and the
 * delete methods remove it recursively, returning false if any entry could not be removed.
 * writeSession forwards a byte range from a descriptor to PackageInstaller.Session.write.
 */
package app.session2;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import brimevex.RomPaths;
import sessionwrite.SessionWriteSupport;

public class SessionWriteManager {
    public static final String TAG = "SessionWriteManager";

    public static volatile SessionWriteManager sInstance;

    public Context context;
    public PackageManager packageManager = null;
    public String packageName = null;
    public int userId = -999;

    public boolean enabled = false;

    /**
     * Double-checked lazy creation, where the volatile sInstance makes a fully built object
     * visible to other threads. A null context never creates the instance, so this returns null
     * until some caller passes a non-null context.
     */
    public static SessionWriteManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SessionWriteManager.class) {
                if (sInstance == null && context != null) {
                    sInstance = new SessionWriteManager(context);
                }
            }
        }
        return sInstance;
    }

    public static final String DISABLE_PROP = "persist.sys.session.disable";

    public SessionWriteManager(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        packageName = this.context.getPackageName();

        // DISABLE_PROP takes priority: when it is true, neither the support check nor DEBUG_PROP
        // is consulted and enabled stays false.
        if (android.os.SystemProperties.getBoolean(DISABLE_PROP, false)) {
            enabled = false;
        } else {
            // If isSupportSessionWrite2 throws RemoteException, enabled keeps its default of false
            // and DEBUG_PROP alone decides.
            try {
                enabled = SessionWriteSupport.isSupportSessionWrite2();
            } catch (RemoteException exception) {
                exception.printStackTrace();
            }
            if (!enabled) {
                enabled = android.os.SystemProperties.getBoolean(DEBUG_PROP, false);
            }
        }
        // Android user id derived from the uid (uid / PER_USER_RANGE)
        userId = android.os.Process.myUid() / 100000;
        Log.i(TAG, "mUserId = " + userId);
    }

    /**
     * Sets mode 0775 only on an existing file. A missing file counts as success, and only a chmod
     * failure returns false.
     */
    public boolean setPermissions(File file) {
        if (file.exists()) {
            try {
                Os.chmod(file.getPath(), 0775);
            } catch (ErrnoException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * create package data directory
     *
     * @return whether create directory succeeded
     */
    public final boolean createPackageDir() {
        // For example, userId 10 under root R gives R/10/<packageName>. The per-user root must
        // already exist, because only the final package level is created here.
        File systemDataRootDirectory = new File(RomPaths.getUserDataPath(), Integer.toString(userId));
        File packageDir;

        if (systemDataRootDirectory.exists()) {
            packageDir = new File(systemDataRootDirectory, packageName);
            if (packageDir.exists()) {
                return true;
            }
            Log.i(TAG, "Create dirctory " + packageDir.getPath());
            // The mkdir result is ignored and success is judged by the exists check below. A
            // failure to chmod to 0771 is only printed and does not change the outcome.
            packageDir.mkdir();
            try {
                Os.chmod(packageDir.getPath(), 0771);
            } catch (ErrnoException e) {
                e.printStackTrace();
            }
            if (packageDir.exists()) {
                return true;
            } else {
                Log.e(TAG, "Create directory " + packageDir.getPath() + " failed.");
                return false;
            }
        } else {
            Log.e(TAG, "system user data root directory " + systemDataRootDirectory.getPath() + " not exist.");
            return false;
        }
    }

    /**
     * A missing user root or missing package directory means there is nothing to delete, so both
     * cases return true.
     */
    public boolean deletePackageData() {
        String packageName = context.getPackageName();
        File systemDataRootDirectory = new File(RomPaths.getUserDataPath(), Integer.toString(userId));
        File packageDir;

        if (!systemDataRootDirectory.exists()) {
            Log.e(TAG, "system user data root directory " + systemDataRootDirectory.getPath() + " not exist.");
            return true;
        }
        packageDir = new File(systemDataRootDirectory, packageName);
        if (packageDir.exists()) {
            return deleteContentsAndDir(packageDir);
        }

        return true;
    }

    /**
     * Recurses depth-first so each subdirectory is emptied before its own delete is tried. A
     * failure does not stop the loop; it only clears isSucceed, so every other entry is still
     * attempted. A null listing, such as for a non-directory, counts as success.
     */
    public final boolean deleteDirContents(File dirFile) {
        File[] files = dirFile.listFiles();
        boolean isSucceed = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    isSucceed &= deleteDirContents(file);
                }
                if (!file.delete()) {
                    Log.e(TAG, "delete " + file.getAbsolutePath() + " failed");
                    isSucceed = false;
                }
            }
        }
        if (!isSucceed) {
            Log.e(TAG, "delete " + dirFile.getAbsolutePath() + " failed");
        }
        return isSucceed;
    }

    public final boolean deleteContentsAndDir(File dirFile) {
        if (dirFile == null) {
            Log.e(TAG, "deleteContentsAndDir, dir is null");
            return false;
        }
        // The directory itself is deleted only when every entry inside was removed, since
        // File.delete fails on a non-empty directory.
        if (deleteDirContents(dirFile)) {
            return dirFile.delete();
        } else {
            return false;
        }
    }

    /**
     * Null input returns false and a missing path returns true. An entry that is neither a
     * directory nor a regular file is left in place yet reported as success.
     */
    public boolean deleteFile(File file) {
        boolean isSucceed = true;
        if (file == null) {
            Log.e(TAG, "deleteFile, file is null.");
            return false;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                isSucceed = deleteContentsAndDir(file);
            } else if (file.isFile()) {
                isSucceed = file.delete();
            }
        }
        if (!isSucceed) {
            Log.e(TAG, "delete " + file.getAbsolutePath() + " failed");
        }
        return isSucceed;
    }

    /**
     * The returned File may still not exist if createPackageDir failed, because its result is not
     * checked here.
     */
    public File getPackageDir() {
        File systemDataRootDirectory = new File(RomPaths.getUserDataPath(), Integer.toString(userId));
        File packageDir = new File(systemDataRootDirectory, packageName);

        if (!packageDir.exists()) {
            createPackageDir();
        }
        return packageDir;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final String DEBUG_PROP = "persist.sys.session.dbg.enable";


    /**
     * A plain pass-through: any IOException from Session.write reaches the caller unchanged.
     */
    public void writeSession(PackageInstaller.Session session, String name, long offsetBytes,
                             long lengthBytes, ParcelFileDescriptor fd) throws IOException {
        session.write(name, offsetBytes, lengthBytes, fd);
    }


}
