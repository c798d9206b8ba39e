/*
 * Resolves where backup files are stored on the device's volumes and offers helpers for deleting
 * folders and measuring free space. getStoragePath is the hub: it checks hasSdcard, the saved
 * storage preference and the free space on the removable volume from getAvailableSize, then picks
 * either a folder on that volume or the app's sandbox folder on the internal volume. It then makes
 * sure the folder exists and can be written. Both volume lookups use the same compat volume list
 * and getStorageVolumePathCompat, and getPersonalDataBackupPath and isSdCardAvailable build on
 * getStoragePath.
 */
package com.coloros.backup.sdk.v2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.foundation.util.Logger2;
import com.heytap.compat.os.UserHandleNative;
import com.heytap.compat.os.storage.StorageManagerNative;
import com.heytap.compat.os.storage.StorageVolumeNative;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;

import java.io.File;
import java.io.IOException;

/**
 * Utility functions for external storage.
 */
public class SDCardUtils {

    /**
     * STORAGE_PHONE and STORAGE_SDCARD are the values stored under STORAGE_SETTING in the
     * BACKUP_RESTORE_PREF preferences.
     */
    public static final int STORAGE_PHONE = 0;

    public static final int STORAGE_SDCARD = 1;

    /**
     * Measured in MB, because getStoragePath compares it with the MB figure returned by
     * getAvailableSize.
     */
    public static final int MINIMUM_SIZE = 300;

    public static final String STORAGE_SETTING = "storage";

    public static final String SELECTOR_SETTING = "selector";

    public static final String BACKUP_RESTORE_PREF = "backup_restore_pref";

    private static final String MEDIA_BACKUP_SETTING = "media_backup_files";

    private static final String TAG = "SDCardUtils";

    public static final long KB = 1024;

    public static final long MB = KB * KB;

    public static final long GB = MB * KB;

    public static final String SANDBOX_DIR = "Android" + File.separator + "data" + File.separator
            + "com.coloros.backuprestore";

    /**
     * Starts with a separator so it can be appended straight to a volume root, giving
     * "<root>/Android/data/com.coloros.backuprestore/Backup".
     */
    public static final String SANDBOX_BACKUP_DIR = File.separator + SANDBOX_DIR + File.separator + "Backup";

    /**
     * get user selected default save storage.
     *
     * @param context Context
     * @return user select storage.
     */
    public static int getStorageSetting(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(BACKUP_RESTORE_PREF,
                Context.MODE_PRIVATE);
        // When nothing has been saved yet, the removable card is the default choice.
        return sharedpreferences.getInt(STORAGE_SETTING, STORAGE_SDCARD);
    }

    /**
     * get internal storage dir
     *
     * @param context Context
     * @return dir path
     */
    public static String getInternalPublicStoragePath(Context context) {
        File sdCardDirectory = getInternalSdDirectory(context);
        String strPath = null;
        if (sdCardDirectory != null && sdCardDirectory.getPath() != null) {
            // Here "Backup" sits directly under the internal volume root, not inside the sandbox
            // folder that getStoragePath uses.
            strPath = sdCardDirectory.getPath() + File.separator + "Backup";
        }
        return strPath;
    }

    /**
     * get files save path in storage.
     *
     * @param context Context
     * @return sdcard path or internal sdcard path
     */
    public static String getStoragePath(Context context) {
        String path = null;
        File dstFile = null;
        File internalFile = getInternalSdDirectory(context);
        BRLog.dMask(TAG, "internalFile =" + internalFile);
        // Without a mounted card the internal sandbox folder is used, or null if no internal
        // volume is found.
        if (!hasSdcard(context)) {
            if (internalFile != null) {
                path = internalFile.getPath() + SANDBOX_BACKUP_DIR;
            }
        } else {
            if (getStorageSetting(context) == STORAGE_PHONE) {
                path = internalFile.getPath() + SANDBOX_BACKUP_DIR;
            } else {
                File sdCardDirectory = getExternalSdDirectory(context);
                if (sdCardDirectory != null) {
                    dstFile = sdCardDirectory;
                }
                if (dstFile != null) {
                    String sdCardPath = dstFile.getPath();
                    // Free space is in MB. For example, 76800 free blocks of 4096 bytes make 300
                    // MB, which is not above MINIMUM_SIZE, so the internal sandbox folder is
                    // chosen instead.
                    long size = getAvailableSize(sdCardPath);
                    //if sdcard free is not enough (300M), we save the path in mobile flash
                    if (size > MINIMUM_SIZE) {
                        path = sdCardPath + File.separator + "Backup";
                    } else {
                        path = getInternalSdDirectory(context).getPath() + SANDBOX_BACKUP_DIR;
                    }
                }
            }
        }

        BRLog.dMask(TAG, "getStoragePath: path is " + path);
        // Null means no volume could be resolved; callers such as isSdCardAvailable read this as
        // unavailable.
        if (path == null) {
            return null;
        }

        // Keeps everything up to and including the last separator, so
        // ".../com.coloros.backuprestore/Backup" becomes ".../com.coloros.backuprestore/". mkdir
        // creates only that one level, so its own parent must already exist.
        String parent = path.substring(0, path.lastIndexOf(File.separator) + 1);
        File parentFile = new File(parent);
        if ((parentFile.exists() && parentFile.isDirectory()) || parentFile.mkdir()) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                // probe write access with a temporary file
                String tmpFile = path + File.separator + ".BackupRestoretemp";
                File probeFile = new File(tmpFile);

                boolean canWrite = false;
                // A probe file left over from an earlier run counts as writable if it can be
                // deleted. Otherwise the file is created and then always removed in the finally
                // block.
                if (probeFile.exists()) {
                    canWrite = probeFile.delete();
                } else {
                    try {
                        canWrite = probeFile.createNewFile();
                    } catch (IOException e) {
                        BRLog.e(TAG, "getStoragePath exception: " + e.getMessage());
                    } finally {
                        if (!probeFile.delete()) {
                            BRLog.e(TAG, "getStoragePath, delete file failed!");
                        }
                    }
                }

                if (canWrite) {
                    return path;
                }

                return null;
            } else if (file.mkdir()) {
                return path;
            } else {
                return null;
            }
        } else {
            BRLog.e(TAG, "parentFile.mkdir() error!");
            return null;
        }
    }

    /**
     * del All File
     *
     * @param path dir path
     * @return success or failed
     */
    private static boolean delAllFile(String path) {
        // Returns true only when at least one subdirectory was found. A folder holding only plain
        // files returns false even after its files are deleted.
        boolean bea = false;
        File file = new File(path);
        if (!file.exists()) {
            return bea;
        }
        if (!file.isDirectory()) {
            return bea;
        }
        String[] tempList = file.list();
        if (tempList == null) {
            return bea;
        }
        File temp;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }

            if (temp.isFile()) {
                if (!temp.delete()) {
                    BRLog.e(TAG, "delAllFile, delete file failed");
                }
            }
            // Each subdirectory is emptied recursively and then removed by delFolder. A failure
            // while deleting a file is logged but does not stop the loop.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);
                delFolder(path + "/" + tempList[i]);
                bea = true;
            }
        }
        return bea;
    }

    /**
     * del folder
     *
     * @param folderPath dir path
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath);
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            // The folder can only be removed once it is empty, so the contents are cleared first.
            // A failed delete is only logged.
            if (!myFilePath.delete()) {
                BRLog.e(TAG, "delFolder, delete file failed!");
            }

        } catch (Exception e) {
            BRLog.w(TAG, "delFolder exception :" + e.getMessage());
        }
    }

    /**
     * Get sdcard available information .
     *
     * @param context Context
     * @return whether has sdcard,if true,have sdcard ,
     */
    public static boolean hasSdcard(Context context) {
        // Starts as an empty array so that, if the compat call is unsupported, the loop finds
        // nothing and the method returns false.
        StorageVolume[] listVols = new StorageVolume[0];
        try {
            listVols = StorageManagerNative.getVolumeList(UserHandleNative.myUserId(), 0);
        } catch (UnSupportedApiVersionException e) {
            Logger2.e(TAG, "hasSdcard , exception:" + e.getMessage());
        }

        if (listVols != null) {
            for (StorageVolume vol : listVols) {
                // Only a physically removable, non-emulated volume in the "mounted" state counts
                // as a card.
                if (vol.isRemovable() && !vol.isEmulated()) {
                    if ("mounted".equals(vol.getState())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * get phone inter directory
     *
     * @param context Context
     * @return internal dir
     */
    public static File getInternalSdDirectory(Context context) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        if (mStorageManager == null) {
            return null;
        }

        String path = null;
        StorageVolume[] volumes = new StorageVolume[0];
        try {
            volumes = StorageManagerNative.getVolumeList(UserHandleNative.myUserId(), 0);
        } catch (UnSupportedApiVersionException e) {
            Logger2.e(TAG, e.getMessage());
        }

        if (volumes == null) {
            return null;
        }

        try {
            for (int i = 0; i < volumes.length; i++) {
                // Takes the first non-removable volume and stops there. Any exception while
                // reading its path leaves the result null.
                if (!volumes[i].isRemovable()) {
                    path = getStorageVolumePathCompat(volumes[i]);
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.d(TAG, "getInternalSdDirectory, exception: " + e);
        }

        if (path != null) {
            return new File(path);
        }
        return null;
    }

    /**
     * get sdcard directory
     *
     * @param context Context
     * @return external dir
     */
    public static File getExternalSdDirectory(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return null;
        }

        String path = null;

        StorageVolume[] volumes = new StorageVolume[0];
        try {
            volumes = StorageManagerNative.getVolumeList(UserHandleNative.myUserId(), 0);
        } catch (UnSupportedApiVersionException e) {
            Logger2.e(TAG, "getExternalSdDirectory :" + e.getMessage());
        }
        if (volumes == null) {
            return null;
        }
        for (int i = 0; i < volumes.length; i++) {
            // The first removable volume wins, except one whose whole path equals "/mnt/usbotg".
            // That one is skipped and the search goes on. If the first candidate's path cannot be
            // read, the loop still stops and returns null.
            if (volumes[i].isRemovable()) {
                path = getStorageVolumePathCompat(volumes[i]);
                if (path != null && path.matches("/mnt/usbotg")) {
                    path = null;
                    continue;
                }
                break;
            }
        }
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    /**
     * Get personal data backup path.
     *
     * @param context Context
     * @return backup path
     */
    public static String getPersonalDataBackupPath(Context context) {
        // Calling this runs getStoragePath, so it may create the Backup folder. The "Data"
        // subfolder is only named here, not created.
        String mainFile = getStoragePath(context);
        if (mainFile != null) {
            mainFile += File.separator + "Data";
        }
        return mainFile;
    }

    /**
     * sdcard for backup available,true:available.
     *
     * @param context Context
     * @return available, true means backup path is exists
     */
    public static boolean isSdCardAvailable(Context context) {
        // The result reflects the resolved backup folder, which may be on internal storage, not
        // whether a card is inserted. The call can create folders as a side effect.
        return getStoragePath(context) != null;
    }

    /**
     * get available size of the file system that holds the path
     *
     * @param filePath file path
     * @return available size in MB, 0 on error
     */
    public static long getAvailableSize(String filePath) {
        long remainSize = 0;
        try {
            StatFs stat = new StatFs(filePath);
            // The cast to long comes before the multiplication so the product of block count and
            // block size cannot overflow an int. The result is truncated to whole MB.
            remainSize = (long) stat.getAvailableBlocks() * stat.getBlockSize() / MB;
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot query, and the method
            // then reports 0 MB.
            BRLog.v(TAG, "getAvailableSize err " + e.getMessage());
        }
        BRLog.v(TAG, "file remain size = " + remainSize);

        return remainSize;
    }

    /**
     * return storage volume storage path in compat mode
     *
     * @param volume storage volume
     * @return storage path
     */
    public static String getStorageVolumePathCompat(StorageVolume volume) {
        String storagePath = null;
        try {
            // Any failure from the compat call is logged at debug level and turned into null,
            // which both directory lookups handle as "no path".
            storagePath = StorageVolumeNative.getPath(volume);
        } catch (Exception e) {
            Logger2.d(TAG, "getStorageVolumePathCompat, exception: " + e);
        }
        return storagePath;
    }
}
