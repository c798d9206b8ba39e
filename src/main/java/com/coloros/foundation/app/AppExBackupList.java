/*
 * Static lookups for backup paths outside an app's private data. A fixed table maps two note
 * packages to an external folder name to back up, and helpers build and check per-package obb
 * folders under "Android/obb". Nothing is kept between calls.
 */
package com.coloros.foundation.app;

import android.os.Environment;

import java.io.File;

/**
 *
 * a blacklist which declare packages which have external data folder ,
 * and the external folder path
 */

public class AppExBackupList {
    private static final String FILE_OBB_EXT = ".obb";
    private static final String FILE_OBB_PATH = "Android/obb";

    //=============Packages which has external data ================
    private static final String[] EX_BACKUP_LIST_PACKAGES = new String[] {
            "com.nearme.note",
            "com.coloros.note"
    };

    //====Declare the package's external folder name============
    private static final String[] EX_BACKUP_LIST_FOLDERS = new String[] {
            ".Notes",
            ".Notes"
    };

    /**
     * Scans the two parallel arrays and returns the folder at the index of the first
     * case-insensitive match, e.g. "COM.NEARME.NOTE" gives ".Notes"; an unknown name gives null.
     */
    public static String getExFolder(String pkgName) {
        for (int i = 0, length = EX_BACKUP_LIST_PACKAGES.length; i < length; ++i) {
            if (EX_BACKUP_LIST_PACKAGES[i].equalsIgnoreCase(pkgName)) {
                return EX_BACKUP_LIST_FOLDERS[i];
            }
        }
        return null;
    }

    /**
     * external obb
     *
     * @return path for the obb file
     */
    public static String getObbRootFolder() {
        return Environment.getExternalStorageDirectory().getPath() +
                File.separator + FILE_OBB_PATH;
    }

    public static String getObbFileFolder(String obbRootFolder) {
        return obbRootFolder + File.separator + FILE_OBB_PATH;
    }

    /**
     * For package p the checked path is obbRootFolder + "/Android/obb/p"; it is returned only when
     * that folder holds at least one ".obb" file, otherwise null.
     */
    public static String getObbFolder(String packageName, String obbRootFolder) {
        String res = null;
        String path = obbRootFolder + File.separator + FILE_OBB_PATH
                + File.separator + packageName;
        File obbFolder = new File(path);
        if (hasObbFile(obbFolder)) {
            res = path;
        }
        return res;
    }

    private static boolean hasObbFile(File folder) {
        boolean res = false;
        if (folder != null) {
            // listFiles returns null for a missing folder or a non-directory, which leaves the
            // result false.
            File[] files = folder.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item.getName().endsWith(FILE_OBB_EXT)) {
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

}
