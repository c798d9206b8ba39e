package com.coloros.backup.sdk.v2.utils;

import com.coloros.backup.sdk.v2.common.utils.BRLog;

import java.io.File;
import java.util.HashMap;

/**
 * NativeTar utils.
 */
public abstract class TarToolUtils {

    /**
     * key of the black files shared by all packages.
     */
    private static final String COMMON_FILES = "common_files";

    /**
     * split path.
     */
    public static final String SPLIT = ",";

    private static final String TAG = "TarToolUtils";

    /**
     * get the map for black file path.
     */
    private static HashMap<String, String[]> sBlackFileHashMap = new HashMap<>();

    private static final String TAR_PATH = "data/data/";

    /**
     * black package names.
     */
    private static final String[] BLACK_PACKAGE = {"com.popcap.pvz2cthdbddk"};

    static {
        // Both paths sit in one comma-joined string in element 0; only the first array element is
        // ever read by expandPath.
        sBlackFileHashMap.put("com.oppo.trafficmonitor", new String[]{"databases/network.db" + SPLIT
                + "databases/network.db-journal"});
        sBlackFileHashMap.put("com.tencent.mm", new String[]{"MicroMsg/SdcardInfo.cfg"});
    }

    /**
     * get black file path.
     *
     * @param packageName 应用包名
     * @return String[]
     */
    public static String[] getBlackFile(String packageName) {
        String[] blackFile = sBlackFileHashMap.get(packageName);
        if (blackFile != null) {
            // Package-specific entries come first, then shared entries under COMMON_FILES; no
            // shared entry is registered here, so only the package list is used unless
            // putBlackFiles adds one.
            return expandPath(blackFile, sBlackFileHashMap.get(COMMON_FILES), packageName);
        }
        return expandPath(sBlackFileHashMap.get(COMMON_FILES), packageName);
    }

    /**
     * expend black file path.
     *
     * @param sourcePath  String[]
     * @param packageName 应用包名
     * @return String[]
     */
    private static String[] expandPath(String[] sourcePath, String packageName) {
        if (sourcePath != null && sourcePath.length > 0) {
            // Each comma-separated part becomes "data/data/<package>/<part>", e.g.
            // "databases/network.db" for com.oppo.trafficmonitor gives
            // "data/data/com.oppo.trafficmonitor/databases/network.db".
            String[] result = sourcePath[0].split(SPLIT);
            for (int j = 0, len = result.length; j < len; j++) {
                result[j] = TAR_PATH + packageName + File.separator + result[j];
            }
            return result;
        }
        return null;
    }

    /**
     * 扩展黑名单路径
     *
     * @param blackFile1  黑名单
     * @param blackFile2  黑名单
     * @param packageName 应用包名
     * @return 新的黑名单路径
     */
    private static String[] expandPath(String[] blackFile1, String[] blackFile2, String packageName) {
        // With no shared list this falls back to the single-list form; with no package list it
        // returns null even if shared entries exist.
        if (blackFile2 == null || blackFile2.length == 0) {
            BRLog.w(TAG, "blackFile2 is empty");
            return expandPath(blackFile1, packageName);
        }
        if (blackFile1 != null && blackFile1.length > 0) {
            String blackFileStr1 = blackFile1[0];
            String blackFileStr2 = blackFile2[0];
            String[] blackFileSplit1 = blackFileStr1.split(SPLIT);
            String[] blackFileSplit2 = blackFileStr2.split(SPLIT);
            String[] blackFileList = new String[blackFileSplit1.length + blackFileSplit2.length];
            System.arraycopy(blackFileSplit1, 0, blackFileList, 0, blackFileSplit1.length);
            System.arraycopy(blackFileSplit2, 0, blackFileList, blackFileSplit1.length, blackFileSplit2.length);
            for (int i = 0; i < blackFileList.length; i++) {
                String filePath = blackFileList[i];
                filePath = TAR_PATH + packageName + File.separator + filePath;
                blackFileList[i] = filePath;
            }
            return blackFileList;
        }
        return null;
    }

    /**
     * Put black file paths.
     *
     * @param packageName 应用包名
     * @param files       files paths
     */
    public static void putBlackFiles(String packageName, String[] files) {
        // Replaces any existing entry, including a built-in one; the map is not synchronized.
        sBlackFileHashMap.put(packageName, files);
    }

    /**
     * judge is this black package
     *
     * @param packageName 应用包名
     * @return whether this packageName is included in BLACK_PACKAGE
     */
    public static boolean isBlackPackage(String packageName) {
        for (int i = 0; i < BLACK_PACKAGE.length; i++) {
            // Matches by substring, so any package name containing a listed name counts as
            // blacklisted.
            if (packageName != null && packageName.contains(BLACK_PACKAGE[i])) {
                BRLog.dMask(TAG, "BLACK_PACKAGE path = " + BLACK_PACKAGE[i]);
                return true;
            }
        }
        return false;
    }

    /**
     * 拼接本地tar指令
     *
     * @param tarName 压缩包命名
     * @param cdPath  压缩源文件路径
     * @param excList 要忽略的文件列表
     * @return tar指令
     */
    public static String getNativeTarCmd(String tarName, String cdPath, String[] excList) {
        StringBuilder cmd = new StringBuilder();
        // Archive entries are relative to cdPath and always rooted at "data/", so exclude paths
        // must use the "data/data/<package>/" form made by getBlackFile.
        cmd.append("tar -cf ");
        cmd.append(tarName);
        cmd.append(" -C ");
        cmd.append(cdPath);
        cmd.append(" ");
        if (excList != null && excList.length > 0) {
            int listLength = excList.length;
            for (int index = 0; index < listLength; ++index) {
                // Arguments are joined without quoting, so paths containing spaces split into
                // separate tokens.
                cmd.append(" " + "--exclude=" + excList[index]);
            }
        }
        cmd.append(" " + "data/");
        return cmd.toString();
    }

    /**
     * 拼接本地untar指令
     *
     * @param tarName  压缩文件全路径
     * @param unTarDir 解压到路径
     * @param blackFiles 要忽略的文件
     * @return untar命令参数
     */
    public static String getNativeUnTarCmd(String tarName, String unTarDir, String[] blackFiles) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("tar -xf ");
        cmd.append(tarName);
        cmd.append(" -C ");
        cmd.append(unTarDir);
        cmd.append(" ");
        if (blackFiles != null && blackFiles.length > 0) {
            int listLength = blackFiles.length;
            for (int index = 0; index < listLength; ++index) {
                cmd.append(" " + "--exclude=" + blackFiles[index]);
            }
        }
        // Without a member list, tar extracts the whole archive minus the excluded paths.
        return cmd.toString();
    }
}
