/*
 * Utility code for backup and clone: it copies, moves, renames and deletes file trees, creates
 * files and directories, optionally setting mode and owner, and lists which installed apps qualify
 * for transfer. App data is restored by unpacking an app's tar into a private cache directory,
 * pushing the unpacked tree into the app's data directory, then deleting the cache. Every member
 * is static. The only shared state is three regex patterns that are compiled on first use and then
 * reused. Most methods report failure through a boolean or a log line instead of throwing, so
 * callers must check return values.
 */
package com.coloros.backup.sdk.v2.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.foundation.FoundationUtils;
import com.coloros.foundation.util.Logger;
import com.coloros.foundation.util.SignatureConflictUtils;
import com.coloros.phoneclone.CloneStatusChecker;
import com.coloros.phoneclone.util.AlbumLoader;
import com.heytap.a.b.a.a_2;
import com.heytap.compat.os.FileUtilsNative;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * The lint suppression covers the hardcoded "/sdcard" paths used in the constants and path checks
 * below.
 */
@SuppressLint("SdCardPath")
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static final String INTERNAL_SDCARD_TAG = "/sdcard/";
    public static final String INTERNAL_STORAGE_TAG = "/storage/emulated/0/";

    private static final String STORAGE_MAIN_ANDROID = "/storage/emulated/0/Android/data/";
    private static final String SDCARD_MAIN_ANDROID = "/sdcard/Android/data/";

    /**
     * Matches a path under /storage/emulated/ or /sdcard that has a segment starting with a dot,
     * e.g. "/sdcard/DCIM/.thumb/a.jpg" matches (the optional group takes "/DCIM", then "/."
     * follows), while "/sdcard/DCIM/a.jpg" does not.
     */
    private static final String SDCARD_HIDE_FILE = "(^/storage/emulated/.*/\\..*/*.*)|(^/sdcard(/.*)?/\\..*/*.*)";

    // Sdcard private File Start With this string
    public static final String ANDROID_DATA_PATH = "/Android/data/";

    //Package Data dir, for example: /data/data/com.xxx.www
    public static final String DATA_PATH = "/data/data/";

    public static final String DATA_TAR_DIR = "/tarfile/";

    public static final String PROFILE_DIR_SRC = "/data/misc/profiles/ref/";

    public static final String PROFILE_DIR_DST = "/data/oppo/profiles/restore/";

    public static final String PROFILE_NAME_SRC = "primary.prof";

    public static final String PROFILE_NAME_DST = ".prof";

    public static final String CACHE_PATH = "cache";

    public static final String CACHE_APP_PATH = "app_data";

    public static final String CACHE_CLONE_APP_PATH = "clone_app_data";

    public static final int READ_WRITE_PERMISSION = 0777;

    public static final int S_IRWXU = 00700;                         //read, write, execute/search
    public static final int S_IRWXG = 00070;                         //read, write, execute/search
    public static final int S_IROTH = 00004;                         //read permission
    public static final int S_IXOTH = 00001;                         //Execute/search permission

    public static final int S_ISGID = 002000;                        //Set group ID

    public static final int S_ISUID = 004000;                        //Set user ID on execution

    private static final String COM_OPPO_CAMERA = "com.oppo.camera";
    private static final String COM_COLOR_UIENGINE = "com.calvofen.uiengine";
    private static final String INPUT_METHOD_LANGUAGE_TOUCHPAL = "com.cootek.smartinputv5.language.oem";

    /**
     * Matches per-user app data such as "/data/user/0/com.x/files" (the user segment must be all
     * digits) or any path under "/data/data/"; "/data/user_de/0/..." does not match.
     */
    private static final String APP_DATA_FILE = "(^/data/user/\\d+/.*)|(^/data/data/.*)";
    /**
     * Matches any path under "/storage/emulated/" or "/sdcard/"; a bare "/sdcard" without the
     * trailing slash does not match.
     */
    private static final String SDCARD_PREFIX = "(^/storage/emulated/.*)|(^/sdcard/.*)";
    private static final String STORAGE_TAG = "/storage/";

    /**
     * Compiled lazily by isSDCardHideFile and then reused, so the regex is parsed once per
     * process.
     */
    private static Pattern sSdcardHideFilePattern;

    private static Pattern sAppDataFilePattern;

    private static Pattern sSdcardPattern;

    public static final int EXT_DATA_RW_GID = 1078;
    public static final int EXT_OBB_RW_GID = 1079;

    private static final int COPY_BUF_SIZE = 2048;

    /**
     * Only files strictly larger than this (5 MiB) and strictly smaller than the next limit (1
     * GiB) go through FileChannel.transferTo in nioTransferCopy; all others use the buffered loop.
     */
    private static final int NIO_TRANSFER_SIZE_THRESHOLD = 5242880;
    private static final int NIO_TRANSFER_SIZE_MAX_THRESHOLD = 1073741824;

    /**
     * Plain holder filled by getSimpleAppInfoList with a package name and the version name and
     * code read from PackageManager.
     */
    public static class SimpleAppInfo {
        private String mPackageName;
        private String mVersionName;
        private int mVersionCode;

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public String getVersionName() {
            return mVersionName;
        }

        public void setVersionName(String versionName) {
            mVersionName = versionName;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public void setVersionCode(int versionCode) {
            mVersionCode = versionCode;
        }
    }

    /**
     * Returns true for null or missing paths and for directory trees that hold no regular file
     * anywhere; a tree of nested empty directories therefore counts as empty, and a directory that
     * listFiles cannot read (null) also counts as empty.
     */
    public static boolean isEmptyFolder(File dir) {
        if ((dir == null) || !dir.exists()) {
            return true;
        }

        // A plain file is never empty in this sense, so one file at any depth makes the whole walk
        // return false.
        if (dir.isFile()) {
            return false;
        }

        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!isEmptyFolder(file)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true when the path no longer exists afterwards, including when it never existed;
     * null returns false.
     */
    public static boolean deleteFileOrFolder(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return false;
        }

        try {
            if (!fileOrDirectory.exists()) {
                return true;
            } else if (fileOrDirectory.isFile()) {
                return fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                // Children are removed first because File.delete only removes a directory once it
                // is empty.
                File[] childFile = fileOrDirectory.listFiles();
                boolean result = true;
                if (childFile != null) {
                    for (File file : childFile) {
                        // A failed child does not stop the loop, so as much as possible is removed
                        // before false is returned.
                        if (!deleteFileOrFolder(file)) {
                            result = false;
                        }
                    }
                }
                return fileOrDirectory.delete() && result;
            }
        } catch (Exception e) {
            BRLog.d(TAG, "deleteFileOrFolder exception");
            return false;
        }

        return true;
    }

    /**
     * Same walk as the other deleteFileOrFolder, but each deleted file's size is added to
     * releaseSize; releaseSize must be non-null whenever a file is reached.
     */
    public static boolean deleteFileOrFolder(File fileOrDirectory, AtomicLong releaseSize) {
        if (fileOrDirectory == null) {
            return false;
        }

        try {
            if (!fileOrDirectory.exists()) {
                return true;
            } else if (fileOrDirectory.isFile()) {
                // The length is read before deletion because a deleted file reports 0; it is only
                // added when delete succeeds.
                long length = fileOrDirectory.length();
                boolean result = fileOrDirectory.delete();
                if (result) {
                    releaseSize.addAndGet(length);
                }
                return result;
            } else if (fileOrDirectory.isDirectory()) {
                File[] childFile = fileOrDirectory.listFiles();
                boolean result = true;
                if (childFile != null) {
                    for (File file : childFile) {
                        if (!deleteFileOrFolder(file, releaseSize)) {
                            result = false;
                        }
                    }
                }
                return fileOrDirectory.delete() && result;
            }
        } catch (Exception e) {
            BRLog.d(TAG, "deleteFileOrFolder exception");
            return false;
        }

        return true;
    }


    /**
     * app = /data/app/ , system app =/system/app/
     */
    public static List<ApplicationInfo> getUserAppInfoList(Context context, String entryPackageName) {

        // Returns null when context is null or the package query throws; otherwise returns a
        // filtered list. A non-system app is kept when it is not this app, not excluded by
        // isCameraApp or isBlackApp, and either enabled or reported frozen. An updated system app
        // is kept when AlbumLoader lists it as supported.
        List<ApplicationInfo> userAppInfoList = null;
        if (context != null) {
            try {
                userAppInfoList = context.getPackageManager().getInstalledApplications(0);
            } catch (Exception e) {
                BRLog.d(TAG, "getInstalledApplications fail PackageManger died");
                return userAppInfoList;
            }
            List<ApplicationInfo> result = new ArrayList<>();
            // Above API 28 the frozen check uses an a_2 instance built once here and shared across
            // the loop; at 28 and below it reads a field by reflection.
            if (Build.VERSION.SDK_INT > 28) {
                a_2 oppoFreezingManager = new a_2(context);
                for (ApplicationInfo info : userAppInfoList) {
                    if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                            && !info.packageName.equalsIgnoreCase(context.getPackageName()) && !isCameraApp(info.packageName)
                            && !isBlackApp(info.packageName, entryPackageName)
                            && (info.enabled || isAppFrozen(oppoFreezingManager, info))) {
                        result.add(info);
                    } else if (((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                            && AlbumLoader.isSupportedSystemApp(info.packageName)) {
                        result.add(info);
                    }
                }
            } else {
                for (ApplicationInfo info : userAppInfoList) {
                    // Exclude the disabled app
                    if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                            && !info.packageName.equalsIgnoreCase(context.getPackageName()) && !isCameraApp(info.packageName)
                            && !isBlackApp(info.packageName, entryPackageName)
                            && (info.enabled || isAppFrozen(info))) {
                        result.add(info);
                    } else if (((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                            && AlbumLoader.isSupportedSystemApp(info.packageName)) {
                        result.add(info);
                    }
                }
            }
            // The filtered list replaces the raw PackageManager result, so callers never see the
            // excluded entries.
            userAppInfoList = result;
        }

        return userAppInfoList;
    }

    /**
     * Compares the int returned by the a_2 call with a_2.b from API 29 upward; below that it falls
     * back to the reflective check. Any exception counts as not frozen.
     */
    private static boolean isAppFrozen(a_2 oppoFreezingManager, ApplicationInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                int state = oppoFreezingManager.a(info.packageName, 0);
                Logger.debug(TAG, (Object) ("isAppFrozen q package:" + info.packageName + ", oppoFreezeState =" + state));
                return state == a_2.b;
            } catch (Exception e) {
                Logger.error(TAG, "isAppFrozen q error:" + e);
                return false;
            }
        } else {
            return isAppFrozen(info);
        }
    }

    /**
     * Reads a hidden int field of ApplicationInfo by reflection and treats the value 2 as frozen;
     * if the field is absent or unreadable the app is treated as not frozen.
     */
    private static boolean isAppFrozen(ApplicationInfo info) {
        try {
            Field fieldOppoFreezeState = info.getClass().getDeclaredField("oppoFreezeState");
            fieldOppoFreezeState.setAccessible(true);
            int state = fieldOppoFreezeState.getInt(info);
            Logger.debug(TAG, (Object) ("isAppFrozen package:" + info.packageName + ", oppoFreezeState =" + state));
            return state == 2;
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
            Logger.error(TAG, "isAppFrozen error:" + e);
            return false;
        }
    }

    /**
     * Prefix match, so any package whose name starts with the camera constant is excluded, not
     * just the exact name.
     */
    private static boolean isCameraApp(String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.startsWith(COM_OPPO_CAMERA);
    }

    /**
     * Two fixed package prefixes are always excluded. The signature-conflict check only runs when
     * entryPackageName is exactly "BackupRestore"; getSimpleAppInfoList passes "", so it skips
     * that check.
     */
    private static boolean isBlackApp(String packageName, String entryPackageName) {
        if (!TextUtils.isEmpty(packageName) && (packageName.startsWith(COM_COLOR_UIENGINE) || packageName.startsWith(INPUT_METHOD_LANGUAGE_TOUCHPAL))) {
            return true;
        }
        if ("BackupRestore".equals(entryPackageName)) {
            return SignatureConflictUtils.isSignatureConflict(packageName);
        } else {
            return false;
        }
    }

    /**
     * Takes ownership of raw and closes it in every path, along with the output stream.
     * IOExceptions propagate to the caller, while any other exception returns false. The parent
     * directory is prepared first so a plain file in its place is moved aside.
     */
    public static boolean copyFile(InputStream raw, String dest) throws IOException {
        if (raw == null || TextUtils.isEmpty(dest)) {
            return false;

        }
        File f = new File(dest);
        mkdirs(f.getParentFile());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;

            while ((len = raw.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();
            return true;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                out.close();
            }
            if (raw != null) {
                raw.close();
            }
        }
    }

    public static boolean moveFolder(String oldPath, String newPath) {
        return copyFolder(oldPath, newPath, true);
    }

    public static boolean copyFolder(String oldPath, String newPath) {
        return copyFolder(oldPath, newPath, false);
    }

    /**
     * Copies the immediate files of oldPath into newPath, recursing into subdirectories. When
     * isMove is set, each source file is deleted after a successful copy. An IOException from any
     * file aborts the walk and returns false, leaving the files copied so far in place. Results of
     * nested calls are not checked, so true only means the top-level listing was walked.
     */
    public static boolean copyFolder(String oldPath, String newPath, boolean isMove) {
        boolean result = false;
        try {
            File dir = new File(newPath);
            // mkdirs also returns false when newPath already exists, so this failure is only
            // logged and the copy continues.
            if (!dir.mkdirs()) {
                BRLog.eMask(TAG, "mkdirs failed!, path = " + newPath);
            }
            File srcFolder = new File(oldPath);
            String[] file = srcFolder.list();
            if (file == null) {
                return false;
            }
            for (String aFile : file) {
                File temp;
                // The child path is rebuilt with or without a separator so that "a/" and "a" both
                // yield "a/name".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + aFile);
                } else {
                    temp = new File(oldPath + File.separator + aFile);
                }

                if (temp.isFile()) {
                    File target = new File(newPath, temp.getName());
                    nioTransferCopy(temp, target, isMove);
                }

                if (temp.isDirectory()) {// folder
                    File src = new File(oldPath, aFile);
                    File dest = new File(newPath, aFile);
                    copyFolder(src.getAbsolutePath(), dest.getAbsolutePath(), isMove);
                }
            }
            result = true;
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * Same walk as copyFolder, but when needSetGroup is set, each created directory and each
     * copied file get mode 02770 (setgid 02000 | owner rwx 00700 | group rwx 00070) and the given
     * uid/gid through FoundationUtils.
     */
    public static boolean copyFolderAndSetPermission(String oldPath, String newPath, boolean isMove, int uid, int gid, boolean needSetGroup) {
        boolean result = false;
        try {
            File dir = new File(newPath);
            if (!dir.mkdirs()) {
                BRLog.eMask(TAG, "mkdirs failed!, path = " + newPath);
            }

            if (needSetGroup) {
                // Setting the setgid bit on the directory makes files created inside it inherit
                // its group.
                FoundationUtils.INSTANCE.setPermissions(newPath, S_ISGID | S_IRWXU | S_IRWXG, uid, gid);
            }

            File srcFolder = new File(oldPath);
            String[] file = srcFolder.list();
            if (file == null) {
                return false;
            }
            for (String aFile : file) {
                File temp;
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + aFile);
                } else {
                    temp = new File(oldPath + File.separator + aFile);
                }

                if (temp.isFile()) {
                    File target = new File(newPath, temp.getName());
                    nioTransferCopy(temp, target, isMove);

                    if (needSetGroup) {
                        FoundationUtils.INSTANCE.setPermissions(target.getAbsolutePath(), S_ISGID | S_IRWXU | S_IRWXG, uid, gid);
                    }
                }

                if (temp.isDirectory()) {// folder
                    File src = new File(oldPath, aFile);
                    File dest = new File(newPath, aFile);
                    copyFolderAndSetPermission(src.getAbsolutePath(), dest.getAbsolutePath(), isMove, uid, gid, needSetGroup);
                }
            }
            result = true;
        } catch (Exception e) {
            // do nothing
        }
        Logger.debug(TAG, (Object) ("copyFolderAndSetPermission , oldPath:" + oldPath + " -> " + newPath + ", result:" + result));
        return result;
    }

    /**
     * Moves files with File.renameTo instead of copying, recursing into subdirectories. The source
     * directories themselves are left in place. An existing target file blocks a rename, so it is
     * deleted and the rename retried once; failures are logged and the loop continues.
     */
    public static boolean renameFolder(String oldPath, String newPath) {
        boolean result = false;
        try {
            // mkdirsFast moves a plain file that occupies newPath out of the way so the directory
            // can be created.
            mkdirsFast(new File(newPath));
            File srcFolder = new File(oldPath);
            File[] file = srcFolder.listFiles();
            if (file == null) {
                return false;
            }

            for (File aFile : file) {
                File target = new File(newPath + File.separator + aFile.getName());
                if (aFile.isFile()) {
                    if (!aFile.renameTo(target)) {
                        if (target.exists()) {
                            if (target.delete()) {
                                if (!aFile.renameTo(target)) {
                                    Logger.warn(TAG, (Object) ("renameFolder failed!, srcFile = " + aFile
                                            + ", dstFile:" + target));
                                }
                            } else {
                                Logger.warn(TAG, "renameFolder failed!, srcFile is exist but delete srcFile failed.");
                            }
                        } else {
                            Logger.warn(TAG, "renameFolder failed!, but srcFile no exist.");
                        }
                    }
                } else if (aFile.isDirectory()) {  // folder
                    renameFolder(aFile.getAbsolutePath(), target.getAbsolutePath());
                }
            }
            result = true;
        } catch (Exception e) {
            // do nothing
        }
        Logger.debug(TAG, (Object) ("renameFolder , srcFile:" + oldPath + " -> " + newPath + ", result:" + result));
        return result;
    }

    /**
     * 将目录内容重命名移动到新路径，并可设置权限
     */
    public static boolean renameAndSetPermission(String oldPath, String newPath,
                                                 int uid, int gid, boolean needSetGroup) {
        // Like renameFolder, but when needSetGroup is set, newPath and each moved file get mode
        // 02770 with the given uid/gid. A file only gets permissions when one of the rename
        // attempts succeeded.
        boolean result = false;
        try {
            mkdirsFast(new File(newPath));

            File srcFolder = new File(oldPath);
            if (needSetGroup) {
                FoundationUtils.INSTANCE.setPermissions(newPath, S_ISGID | S_IRWXU | S_IRWXG, uid, gid);
            }

            File[] file = srcFolder.listFiles();
            if (file == null) {
                return false;
            }
            for (File aFile : file) {
                File target = new File(newPath + File.separator + aFile.getName());
                if (aFile.isFile()) {

                    if (!aFile.renameTo(target)) {
                        // The retry happens only if an existing target could be deleted; a rename
                        // failing for another reason falls through to the warning below.
                        if (target.exists() && target.delete()) {
                            if (aFile.renameTo(target)) {
                                if (needSetGroup) {
                                    FoundationUtils.INSTANCE.setPermissions(target.getAbsolutePath(), S_ISGID | S_IRWXU | S_IRWXG, uid, gid);
                                }
                            } else {
                                Logger.warn(TAG, "rename fail after delete exist file. "
                                        + "dstFile:" + Logger.maskPath(target.getAbsolutePath()));
                            }
                        } else {
                            Logger.warn(TAG, "rename fail and delete exist file fail. exist:" + target.exists()
                                    + ", dstFile:" + Logger.maskPath(target.getAbsolutePath()));
                        }
                    } else {
                        if (needSetGroup) {
                            FoundationUtils.INSTANCE.setPermissions(target.getAbsolutePath(), S_ISGID | S_IRWXU | S_IRWXG, uid, gid);
                        }
                    }
                } else if (aFile.isDirectory()) {// folder

                    renameAndSetPermission(aFile.getAbsolutePath(), target.getAbsolutePath(),
                            uid, gid, needSetGroup);
                }
            }
            result = true;
        } catch (Exception e) {
            // do nothing
        }
        Logger.debug(TAG, "renameAndSetPermission , srcFile:" + Logger.maskPath(oldPath) + " -> " + Logger.maskPath(newPath)
                + ", result:" + result);

        return result;
    }

    /**
     * Deletes a directory tree only when it contains nothing but directories. Any regular file at
     * any depth makes the call return false and keeps that directory and its ancestors, though
     * empty subdirectories already cleared stay deleted. Null, missing or non-directory input
     * returns false.
     */
    public static boolean clearDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children != null && children.length > 0) {
                boolean result = true;
                for (int i = 0; i < children.length; i++) {
                    if (children[i].exists()) {
                        if (children[i].isDirectory()) {
                            if (!clearDirectory(children[i])) {
                                result = false;
                            } else {
                                // if result is false，result can't set as true
                                result = result && true;
                            }
                        } else {
                            // A file child is never deleted here; it only marks the result as
                            // failed.
                            result = false;
                        }
                    }
                }
                if (result) {

                    return directory.delete();
                }

            } else {

                return directory.delete();
            }
        }

        return false;
    }

    /**
     * Applies mode 0775 through FileUtilsNative; when the API is unsupported, the failure is only
     * logged.
     */
    public static void setPermissionsReadOnly(String fileName) {
        try {
            FileUtilsNative.setPermissions(fileName, 0775, -1, -1);
        } catch (UnSupportedApiVersionException e) {
            Logger.error(TAG, "setPermissionsReadOnly e = " + e.getMessage());
        }
    }

    /**
     * Copies source into target, overwriting target. Files between the two NIO thresholds use a
     * single transferTo call; others are read in 2048-byte chunks through one reused ByteBuffer.
     * For example, a 10 MiB file takes the transferTo path and a 1 KiB file takes the loop.
     * Streams are closed in finally before the optional move deletion.
     */
    public static boolean nioTransferCopy(File source, File target, boolean isMove) throws IOException {

        FileInputStream fi = null;
        FileChannel in = null;
        FileOutputStream fo = null;
        FileChannel out = null;
        // the source is kept only when an I/O error occurred
        boolean tag = true;
        try {
            fi = new FileInputStream(source);
            fo = new FileOutputStream(target);
            in = fi.getChannel();
            out = fo.getChannel();
            if (source.length() > NIO_TRANSFER_SIZE_THRESHOLD && source.length() < NIO_TRANSFER_SIZE_MAX_THRESHOLD) {
                long result = in.transferTo(0, in.size(), out);
                if (result < 0) {
                    Logger.warn(TAG, "nioTransferCopy , transferTo , result:" + result);
                }
            } else {
                ByteBuffer buff = ByteBuffer.allocate(COPY_BUF_SIZE);

                while (in.read(buff) != -1) {
                    // flip switches the buffer from filling to draining so write sends exactly the
                    // bytes just read, and clear resets it for the next read.
                    buff.flip();
                    out.write(buff);
                    buff.clear();
                }
            }
            return true;
        } catch (IOException e) {
            tag = false;
            throw e;
        } finally {
            close(fi, in, fo, out);
            // The source is deleted only after both channels are closed, so a move never removes a
            // file that is still open.
            if (tag && isMove) {
                source.delete();
            }
        }

    }

    /**
     * Recursively creates missing ancestors from the top down, so each mkdir has an existing
     * parent, and gives each newly created directory mode 0777. Directories that already exist are
     * left unchanged.
     */
    public static void createParentFolder(File file) {
        if (file != null) {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                createParentFolder(parentFile);
                if (!parentFile.mkdir()) {
                    BRLog.eMask(TAG, "mkdir failed, parentFile = " + parentFile.toString());
                }
                try {
                    FileUtilsNative.setPermissions(parentFile.toString(), 0777, -1, -1);
                } catch (UnSupportedApiVersionException e) {
                    BRLog.e(TAG, "createParentFolder e = " + e);
                }
            }
        }
    }

    /**
     * Restores one app's data from filePath/<packageName>.tar into info.dataDir, using
     * cache/app_data/<info.packageName> as scratch space. The scratch directory is wiped first so
     * leftovers from an earlier run cannot mix into this restore.
     */
    public static boolean restoreAppDataNew(ApplicationInfo info, String filePath,
                                            String packageName, Context context) {
        File destFile = new File(getDataCachePath(context) + File.separator + info.packageName);
        deleteFileOrFolder(destFile);
        boolean restoreState = true;
        String appDataTar = filePath + File.separator + packageName + ".tar";
        String destDataPath = info.dataDir;

        // Two candidate unpack roots: with scratch "/c/app_data/com.a" they are
        // "/c/app_data/com.a/data/data/com.a" and "/c/app_data/com.a/com.a"; restoreDetailNew
        // picks whichever exists.
        String unTarPath = destFile.getAbsolutePath() + DATA_PATH + packageName;
        String tatPath = destFile.getAbsolutePath() + File.separator + packageName;

        BRLog.dMask(TAG, "appDataTar " + appDataTar);
        BRLog.dMask(TAG, "unTarPath " + unTarPath);

        restoreState = restoreDetailNew(restoreState, appDataTar,
                destFile.getAbsolutePath(),
                destDataPath, unTarPath, tatPath, packageName);

        return restoreState;
    }

    /**
     * Returns true only when the unpack and the data push both succeed, or when the tar is a black
     * package, which is skipped without restoring. A missing tar returns false. The scratch
     * directory is deleted after every attempt once the tar exists.
     */
    private static boolean restoreDetailNew(boolean restoreState, String appDataTar,
                                            String destFile, String destDataPath,
                                            String unTarPath, String tatPath, String packageName) {
        File destDir = new File(destFile);
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                BRLog.e(TAG, "restoreDetailNew, mkdirs failed!");
            }
        }
        boolean restoreResult = false;
        if (new File(appDataTar).exists()) {
            BRLog.d(TAG, "File(appDataTar)!= null");
            if (TarToolUtils.isBlackPackage(appDataTar)) {
                return true;
            }
            // Entries listed by TarToolUtils for this package are passed to unTar so they are left
            // out of the unpacked tree.
            String[] blackFile = TarToolUtils.getBlackFile(packageName);

            BRLog.dMask(TAG, "packageName : " + packageName);
            int result = FoundationUtils.INSTANCE.unTar(appDataTar, destFile, blackFile);
            BRLog.d(TAG, "unTarResult : " + result);
            // A nonzero unTar result means failure: the partial scratch tree is removed and the
            // restore step is skipped.
            if (result != 0) {
                File file = new File(destFile);
                if (file.exists()) {
                    deleteFileOrFolder(file);
                }
                BRLog.d(TAG, "dearchive failed");
                restoreState = false;
            }
            if (restoreState) {
                // The first layout is preferred; the second is used only when the first is absent
                // and the second exists.
                if (!new File(unTarPath).exists()) {
                    if (new File(tatPath).exists()) {
                        BRLog.dMask(TAG, "tatPath = " + tatPath);
                        unTarPath = tatPath;
                    }
                }
                int dataResult = FoundationUtils.INSTANCE.restoreData(unTarPath, destDataPath);
                // A negative restoreData result is retried once; a second negative result leaves
                // restoreResult false.
                if (dataResult < 0) {
                    dataResult = FoundationUtils.INSTANCE.restoreData(unTarPath, destDataPath);
                    BRLog.d(TAG, "restore data fail ,so try one more time.");
                }
                if (dataResult < 0) {

                    BRLog.d(TAG, "apk install succeed,but the app data restore fail");

                } else {
                    restoreResult = true;
                }
            }

            if (destDir.exists()) {
                BRLog.dMask(TAG, "delete the temp data file ," + destDir);
                deleteFileOrFolder(destDir);
            }
        } else {
            BRLog.d(TAG, "no tar app data exit");
        }
        return restoreResult;
    }

    /**
     * Ensures f is a directory. A plain file occupying the path is renamed to the path plus its
     * lastModified value, e.g. "/a/b" with value 12345 becomes "/a/b12345", and the directory is
     * then created. Null, or a path that is neither a file nor a directory, returns false.
     */
    public static boolean mkdirs(File f) {
        if (f == null) {
            return false;
        }
        if (!f.exists()) {
            return f.mkdirs();
        } else {
            if (f.isDirectory()) {
                return true;
            } else if (f.isFile()) {
                long time = f.lastModified();
                File tmp = new File(f.getAbsolutePath() + time);
                if (f.renameTo(tmp)) {
                    return f.mkdirs();
                } else {
                    BRLog.dMask(TAG, "file.renameTo false, " + tmp);
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 创建目录，并可设置权限
     */
    public static boolean mkdirsAndSetPermission(File f, boolean needSetPermission, int flag, int uid, int gid) {
        // Without needSetPermission this is plain mkdirs. With it, each directory this call
        // creates gets flag, uid and gid, and an already existing f also gets them applied but
        // returns false. The recursion therefore treats a false from the parent as success when
        // the parent exists.
        if (f == null) {
            return false;
        }

        if (needSetPermission) {
            if (f.exists()) {
                FoundationUtils.INSTANCE.setPermissions(f.getAbsolutePath(), flag, uid, gid);
                return false;
            } else {
                boolean made = f.mkdir();
                if (made) {
                    FoundationUtils.INSTANCE.setPermissions(f.getAbsolutePath(), flag, uid, gid);
                    return true;
                }
                try {

                    // Canonicalising resolves "." and ".." so getParentFile walks real ancestors;
                    // if that fails, the call gives up with false.
                    f = f.getCanonicalFile();
                } catch (IOException e) {
                    return false;
                }

                File parent = f.getParentFile();

                if (parent == null) {
                    return false;
                }
                // The parent is created (with permissions) before retrying f, so the chain is
                // built from the top down.
                made = mkdirsAndSetPermission(parent, true, flag, uid, gid)
                        || parent.exists();

                made = made && f.mkdir();
                if (made) {
                    FoundationUtils.INSTANCE.setPermissions(f.getAbsolutePath(), flag, uid, gid);
                    return true;
                }
                return false;
            }
        } else {
            return f.mkdirs();
        }
    }

    /**
     * Tries mkdirs and only intervenes when a regular file sits at the path: it moves the file
     * aside to path plus lastModified and retries. Failures are only logged.
     */
    private static void mkdirsFast(File f) {
        if (!f.mkdirs() && f.isFile()) {
            long time = f.lastModified();
            File tmp = new File(f.getAbsolutePath() + time);
            if (f.renameTo(tmp)) {
                boolean result = f.mkdirs();
                if (!result) {
                    Logger.error(TAG, "mkdirsFast, mkdirs failed!");
                }
            } else {
                Logger.debug(TAG, (Object) ("file.renameTo false, " + tmp));
            }

        }
    }

    /**
     * Creates an empty file, replacing any existing one. Returns false for null or for a path
     * without a parent, such as a bare name. When createNewFile reports the file exists, the old
     * file is renamed to path plus current millis and deleted, then creation is retried.
     */
    public static boolean createNewFileFast(File file) throws IOException {
        if (file == null) {
            Logger.warn(TAG, "createNewFileFast, file is null");
            return false;
        }

        File parentFile = file.getParentFile();
        if (parentFile == null) {
            Logger.info(TAG, (Object) ("createNewFileFast, getParentFile is null: " + file));
            return false;
        }

        mkdirsFast(file.getParentFile());
        boolean result = file.createNewFile();
        if (!result) {
            File tmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
            if (file.renameTo(tmp)) {
                if (tmp.delete()) {
                    result = file.createNewFile();
                } else {
                    BRLog.e(TAG, "createNewFile, delete failed!");
                    return false;
                }
            } else {
                BRLog.e(TAG, "createNewFile, delete failed!");
                return false;
            }
        }
        return result;
    }

    /**
     * 创建文件
     * 1，校验必要参数
     * 2，当文件不存在则创建，文件存在则删除原文件，重新创建新文件
     *
     * @return 目标文件的绝对路径
     */
    public static String createNewFile(String path) throws IOException {
        // Empty or null paths throw an IOException; otherwise the absolute path is returned even
        // when creation only logged an error.
        if (TextUtils.isEmpty(path)) {
            throw new IOException("File path is null, can not create target file!");
        }

        return createNewFile(new File(path));
    }

    /**
     * An existing target is first renamed to path plus current millis and that copy is deleted, so
     * a fresh empty file is created at the original name. Each failure is only logged.
     */
    private static String createNewFile(File target) throws IOException {
        if (target.exists()) {
            File tmpDir = new File(target.getAbsolutePath() + System.currentTimeMillis());
            if (!target.renameTo(tmpDir)) {
                BRLog.e(TAG, "createNewFile, renameTo failed!");
            }

            if (!tmpDir.delete()) {
                BRLog.e(TAG, "createNewFile, delete failed!");
            }

            if (!target.createNewFile()) {
                BRLog.e(TAG, "createNewFile, create new file failed!");
            }
        } else {
            File targetParent = target.getParentFile();
            mkdirs(targetParent);
            if (!target.createNewFile()) {
                BRLog.e(TAG, "createNewFile, create new file failed!");
            }
        }

        return target.getAbsolutePath();
    }

    /**
     * Context.getDir prefixes the name with "app_", so this resolves to the app's private
     * "app_cache" directory, creating it if needed.
     */
    public static String getCacheFilePath(Context context) {
        return context.getDir(CACHE_PATH, Context.MODE_PRIVATE)
                .getAbsolutePath();
    }

    public static String getDataCachePath(Context context) {
        return getCacheFilePath(context) + File.separator
                + CACHE_APP_PATH;
    }

    public static String getCloneDataCachePath(Context context) {
        return getCacheFilePath(context) + File.separator
                + CACHE_CLONE_APP_PATH;
    }

    /**
     * Removes every scratch area used by backup and clone: the app data and clone data caches, the
     * tar directory under the clone root, the tar path from CloneStatusChecker and the target tar
     * path.
     */
    public static void cleanAppDataCache(Context context) {
        String cachePath = getDataCachePath(context);
        if (!TextUtils.isEmpty(cachePath)) {
            deleteFileOrFolder(new File(cachePath));
            BRLog.dMask(TAG, "cleanAppDataCache, cachePath =" + cachePath);
        }

        String cloneCachePath = getCloneDataCachePath(context);
        if (!TextUtils.isEmpty(cloneCachePath)) {
            deleteFileOrFolder(new File(cloneCachePath));
            BRLog.dMask(TAG, "cleanAppDataCache, cloneCachePath =" + cloneCachePath);
        }

        String tarCachePath = CloneStatusChecker.getRootPath() + DATA_TAR_DIR;
        BRLog.dMask(TAG, "cleanAppDataCache, tarCachePath =" + tarCachePath);
        deleteFileOrFolder(new File(tarCachePath));

        String tarPath = CloneStatusChecker.getTarPath(context);
        if (!TextUtils.isEmpty(tarPath)) {
            BRLog.dMask(TAG, "cleanAppDataCache, tarPath =" + tarPath);
            deleteFileOrFolder(new File(tarPath));
        }

        String targetTar = CloneStatusChecker.getTargetTarPath();
        BRLog.dMask(TAG, "cleanAppDataCache, targetTar =" + targetTar);
        deleteFileOrFolder(new File(targetTar));

    }

    /**
     * Copies every file under srcFile to the same relative position under newFolder, recursing
     * into subdirectories. The destination is built by String.replaceFirst, which treats
     * baseFolder as a regular expression. For example, base "/sdcard/Foo", new "/data/x" and file
     * "/sdcard/Foo/a/b.txt" give "/data/x/a/b.txt". Failures on one file are logged and the rest
     * still copy.
     */
    public static void copySDCardFolderToAppData(String baseFolder, File srcFile, String newFolder) {
        File[] files = srcFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                copySDCardFolderToAppData(baseFolder, file, newFolder);
            } else if (file.isFile()) {
                Closeable in = null;
                Closeable out = null;

                try {
                    String path = file.getAbsolutePath().replaceFirst(baseFolder, newFolder);
                    File newFile = new File(path);
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }

                    // createNewFile returns false when the file already exists; copying still
                    // proceeds and overwrites it.
                    if (!newFile.createNewFile()) {
                        Logger.info(TAG, (Object) ("copySDCardFolderToAppData , create file failed :" + newFile));
                    }

                    out = new BufferedOutputStream(new FileOutputStream(newFile));
                    in = new BufferedInputStream(new FileInputStream(file));

                    byte[] data = new byte[COPY_BUF_SIZE];
                    int len;
                    while ((len = ((BufferedInputStream) in).read(data)) > 0) {
                        ((BufferedOutputStream) out).write(data, 0, len);
                    }

                    ((BufferedOutputStream) out).flush();
                    Logger.debug(TAG, (Object) ("copySDCardFolderToAppData :" + file + " -> " + path));
                } catch (Exception e) {
                    Logger.warn(TAG, (Object) ("copySDCardFolderToAppData , exception:" + e.getMessage() + ", " + file));
                } finally {
                    // Both streams are closed for every file, even after an exception, through the
                    // null-tolerant close helper.
                    close(in, out);
                }
            }
        }
    }

    /**
     * Builds package name and version entries for the same apps getUserAppInfoList selects,
     * without the signature-conflict filter. Returns null when no app qualifies. An app that
     * disappears between the two queries gets version name "" and code 0.
     */
    public static List<SimpleAppInfo> getSimpleAppInfoList(Context context) {
        List<SimpleAppInfo> simpleAppInfoList = null;

        List<ApplicationInfo> userAppInfoList = getUserAppInfoList(context, "");
        if (userAppInfoList != null && userAppInfoList.size() > 0) {
            simpleAppInfoList = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();

            for (ApplicationInfo info : userAppInfoList) {
                String versionName = "";
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.info(TAG, (Object) ("getSimpleAppInfoList, NameNotFoundException =" + info.packageName));
                }

                SimpleAppInfo simpleAppInfo = new SimpleAppInfo();
                simpleAppInfo.setPackageName(info.packageName);
                simpleAppInfo.setVersionName(versionName);
                simpleAppInfo.setVersionCode(versionCode);

                simpleAppInfoList.add(simpleAppInfo);
            }
        }

        return simpleAppInfoList;
    }

    /**
     * Public shared storage means the internal storage root excluding the per-app area:
     * "/sdcard/DCIM/a.jpg" is true, "/sdcard/Android/data/com.a/x" is false, and
     * "/storage/sdcard1/x" is false.
     */
    public static boolean isSDCardPublicFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith(STORAGE_MAIN_ANDROID) || path.startsWith(SDCARD_MAIN_ANDROID)) {
            return false;
        } else {

            return path.startsWith(INTERNAL_STORAGE_TAG) || path.startsWith(INTERNAL_SDCARD_TAG);
        }
    }

    /**
     * Expects a non-null path, since the matcher is built on it directly; isStorageFile checks for
     * empty input before calling this.
     */
    public static boolean isSDCardFile(String path) {
        if (sSdcardPattern == null) {
            sSdcardPattern = Pattern.compile(SDCARD_PREFIX);
        }
        return sSdcardPattern.matcher(path).matches();
    }

    /**
     * Also accepts any path starting with "/storage/", such as external volumes that the sdcard
     * pattern does not cover.
     */
    public static boolean isStorageFile(String path) {
        return !TextUtils.isEmpty(path) && (isSDCardFile(path) || path.startsWith(STORAGE_TAG));
    }

    public static boolean isAppDataFile(String path) {
        if (sAppDataFilePattern == null) {
            sAppDataFilePattern = Pattern.compile(APP_DATA_FILE);
        }
        return sAppDataFilePattern.matcher(path).matches();
    }

    /**
     * Closes each non-null argument in order, ignoring IOExceptions, so one failing close does not
     * keep the others open.
     */
    public static void close(Closeable... flows) {
        if (flows != null && flows.length > 0) {
            for (Closeable stream : flows) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ex) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Uses the lazily compiled hidden-file pattern, so the path must be non-null.
     */
    public static boolean isSDCardHideFile(String path) {
        if (sSdcardHideFilePattern == null) {
            sSdcardHideFilePattern = Pattern.compile(SDCARD_HIDE_FILE);
        }

        return sSdcardHideFilePattern.matcher(path).matches();
    }

}
