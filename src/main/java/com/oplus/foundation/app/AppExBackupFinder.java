/*
 * Resolves each slash-separated relative path under a base directory one level at a time. It
 * compares each segment with the lower-cased names of the children of every directory matched so
 * far, and collects the absolute paths of all entries matched at the last level. Because several
 * children can match one segment, one relative path can yield many results.
 */
package com.oplus.foundation.app;

import com.oplus.backuprestore.common.utils.BackupLogger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * App Ex Backup List
 *
 */
public class AppExBackupFinder {
    public static final String TAG = "AppExBackupList";

    /**
     * find Files By Relative Paths
     *
     * @param relativePaths relative paths
     * @param baseDir base dir
     * @return List
     */
    public static List<String> findFilesByRelativePaths(String[] relativePaths, File baseDir) {
        List<String> backupFiles = new ArrayList<>();
        // A null base directory yields an empty list, as does a null or empty path array.
        if (baseDir == null) {
            return backupFiles;
        }
        if (relativePaths != null && relativePaths.length > 0) {
            List<File> backupPath = new ArrayList<>();
            for (String path : relativePaths) {
                // Each relative path starts a fresh search from baseDir.
                backupPath.add(baseDir);
                List<File> rootPath = new ArrayList<>();
                // Example: "android/data" goes from [base] to [base/Android] to
                // [base/Android/Data]. Only the child's name is lower-cased, so a segment
                // containing upper-case letters matches nothing.
                for (String dir : path.split("/")) {
                    BackupLogger.debugObject(TAG, "getSdcardPathByRelativePathLowCase " + dir);
                    if (backupPath.isEmpty()) {
                        break;
                    }
                    for (File file : backupPath) {
                        // Entries that are not directories cannot be descended into, so they are
                        // dropped from the next level.
                        if (!file.isDirectory()) {
                            continue;
                        }
                        // The filter is used only to visit children. It always returns false, and
                        // matches are gathered in rootPath instead of the returned array.
                        file.listFiles((FileFilter) pathname -> {
                            if (pathname.getName().toLowerCase().equals(dir)) {
                                rootPath.add(pathname);
                            }
                            return false;
                        });
                    }
                    // The matches for this segment become the directories searched for the next
                    // segment.
                    backupPath.clear();
                    backupPath.addAll(rootPath);
                    rootPath.clear();
                }
                BackupLogger.debug(TAG, "getSdcardPathByRelativePathLowCase " + backupPath.size());
                // Final matches may be files or directories, and every one of them is added.
                if (!backupPath.isEmpty()) {
                    for (File file : backupPath) {
                        backupFiles.add(file.getAbsolutePath());
                    }
                }
                backupPath.clear();
            }
        }
        return backupFiles;
    }
}
