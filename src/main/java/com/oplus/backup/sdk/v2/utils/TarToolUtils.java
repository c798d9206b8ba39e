/*
 * Builds per-package exclusion lists for app-data archives and turns them into tar command
 * strings. A static map holds relative paths for each package, plus a shared entry under the
 * common_files key. It is seeded once from ConstantCompat's database-file map and can be extended
 * with putBlackFiles. getBlackFile merges a package's entries with the shared ones and prefixes
 * each with data/data/<package>/, and the result fits the blackFiles parameter of getNativeTarCmd
 * and getNativeUnTarCmd, which emit one --exclude per path. isBlackPackage is a separate substring
 * check against a fixed package list.
 */
package com.oplus.backup.sdk.v2.utils;

import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backuprestore.compat.constant.ConstantCompat;

import java.io.File;
import java.util.HashMap;

public abstract class TarToolUtils {

    private static final String TAG = "TarToolUtils";
    private static final String TAR_PATH = "data/data/";
    private static final String COMMON_FILES = "common_files";

    private static final String[] BLACK_PACKAGE = {
            "com.popcap.pvz2cthdbddk",
    };

    public static final String SPLIT = ",";

    /**
     * Keys are package names or COMMON_FILES, and values are paths relative to the package's data
     * directory. The stored values stay unprefixed because both expandPath overloads write into
     * new arrays.
     */
    private static HashMap<String, String[]> sBlackFileHashMap = new HashMap<>();

    static {
        sBlackFileHashMap.putAll(ConstantCompat.getInstance().getDatabaseFilesMap());
    }

    /**
     * Returns null for a null or empty list; otherwise each entry is prefixed, e.g.
     * "databases/a.db" for package "com.x" becomes "data/data/com.x/databases/a.db" where
     * File.separator is "/".
     */
    private static String[] expandPath(String[] blacklist, String packageName) {
        if (blacklist != null && blacklist.length > 0) {
            int length = blacklist.length;
            // write into a new array so the stored map entries keep their relative paths
            String[] expanded = new String[length];
            for (int i = 0; i < length; i++) {
                expanded[i] = TAR_PATH + packageName + File.separator + blacklist[i];
            }
            return expanded;
        }
        return null;
    }

    private static String[] expandPath(String[] blackFileList, String[] blackFileList2, String packageName) {
        // With no common entries, only the package's own list is expanded.
        if (blackFileList2 == null || blackFileList2.length == 0) {
            BRLog.w(TAG, "blackFile2 is empty");
            return expandPath(blackFileList, packageName);
        }

        if (blackFileList != null && blackFileList.length > 0) {
            // Package entries come first, then common entries; e.g. 2 package entries plus 3
            // common ones give a 5-element array, each then prefixed with the same
            // data/data/<package>/ root.
            String[] tempBlackFiles = new String[blackFileList.length + blackFileList2.length];
            System.arraycopy(blackFileList, 0, tempBlackFiles, 0, blackFileList.length);
            System.arraycopy(blackFileList2, 0, tempBlackFiles, blackFileList.length, blackFileList2.length);

            for (int i = 0, len = tempBlackFiles.length; i < len; i++) {
                tempBlackFiles[i] = TAR_PATH + packageName + File.separator + tempBlackFiles[i];
            }
            return tempBlackFiles;
        }

        return null;
    }

    /**
     * A package with its own entry gets its entries plus the common ones; any other package gets
     * only the common ones, or null when there are none.
     */
    public static String[] getBlackFile(String packageName) {
        String[] blackFiles = sBlackFileHashMap.get(packageName);
        if (blackFiles != null) {
            // 获取公共排除文件
            return expandPath(blackFiles, sBlackFileHashMap.get(COMMON_FILES), packageName);
        }
        // 里面没有就以公共排除文件为准
        return expandPath(sBlackFileHashMap.get(COMMON_FILES), packageName);
    }

    /**
     * 获取备份tar命令
     */
    public static String getNativeTarCmd(String pathSrc, String pathDest, String[] blackFiles) {
        // Example: pathSrc "/s/a.tar", pathDest "/d" and the exclude "data/data/com.x/cache" give
        // "tar -cf /s/a.tar -C /d  --exclude=data/data/com.x/cache data/". This archives the data/
        // tree under pathDest; the doubled space comes from the trailing space plus the space
        // before each --exclude.
        StringBuilder builder = new StringBuilder("tar -cf ");
        builder.append(pathSrc).append(" -C ").append(pathDest).append(" ");
        if (blackFiles != null && blackFiles.length > 0) {
            for (String file : blackFiles) {
                builder.append(" --exclude=" + file);
            }
        }
        builder.append(" data/");
        return builder.toString();
    }

    /**
     * 获取恢复tar命令
     */
    public static String getNativeUnTarCmd(String pathSrc, String pathDest, String[] blackFiles) {
        // Unlike the backup command, no member list is appended, so tar extracts every entry of
        // the archive at pathSrc into pathDest except those matched by an --exclude.
        StringBuilder builder = new StringBuilder("tar -xf ");
        builder.append(pathSrc).append(" -C ").append(pathDest).append(" ");
        if (blackFiles != null && blackFiles.length > 0) {
            for (String file : blackFiles) {
                builder.append(" --exclude=" + file);
            }
        }
        return builder.toString();
    }

    /**
     * Matches by substring, so any path containing a listed package name counts; a null path
     * returns false.
     */
    public static boolean isBlackPackage(String path) {
        for (int i = 0; i < BLACK_PACKAGE.length; i++) {
            if (path != null && path.contains(BLACK_PACKAGE[i])) {
                BRLog.dMask(TAG, "BLACK_PACKAGE path = " + BLACK_PACKAGE[i]);
                return true;
            }
        }
        return false;
    }

    public static void putBlackFiles(String packageName, String[] blackFiles) {
        // Replaces any existing entry for the key, so later getBlackFile calls for that package
        // use the new list. Passing COMMON_FILES as the key changes the shared list for every
        // package.
        sBlackFileHashMap.put(packageName, blackFiles);
    }
}
