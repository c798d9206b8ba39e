/*
 * Moves plugin backup data between its plain form and an encrypted copy kept in a temporary tree
 * under the user data path. getTempPath decides whether a plugin path is sent to that tree. The
 * tree's root comes from the shared static timeStampDir, so setTimeStampDir must run before paths
 * are built and before clearTempPath deletes the tree. shouldCrypto and supportCryptoData choose
 * which plugins and source types take part. encryptFolder and decryptFolder walk a directory
 * recursively and pass each file to CryptoUtils, while the key and IV for each restore root are
 * kept in private shared preferences and cached in keyIvCache.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import app.clone.stats.PathConstants;
import app.io.autoforce.AutoForceFileOutputStream;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.feature.CryptoFeature;
import com.oplus.melsaren.feature.Feature;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.file.transfer.TransferDebugFlags;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CryptoFileUtils {

    public static final String TAG = "CryptoFileUtils";
    /**
     * Name of the marker file that saveCryptoFlag writes into a directory and hasCryptoFlag looks
     * for; decryptFolder filters it out so it is never decrypted into the target.
     */
    public static final String CRYPTO_FLAG_NAME = "cryto";
    public static final String SP_NAME = "encrypt_sp";
    public static final String KEY_SUFFIX = "_key";
    public static final String IV_SUFFIX = "_iv";
    public static final String TEMP_DIR_SUFFIX = "/backupTemp/";
    /**
     * Plugin IDs, compared as decimal strings, that shouldCrypto accepts for every source type
     * without reading any feature configuration.
     */
    public static final int[] CRYPTO_PLUGIN_IDS = {
            1, 2,
            4, 8, 272, 592
    };

    /**
     * Holds either "" or a name ending in "/", as setTimeStampDir stores it; getTempRootPath
     * appends it directly before the package name, so a value without the trailing slash would run
     * into the next path segment.
     */
    public static String timeStampDir = "";


    /**
     * Map keys are restoreRootPath plus KEY_SUFFIX or IV_SUFFIX, the same strings used as
     * preference keys; only non-null preference values are ever put here.
     */
    public static Map<String, String> keyIvCache = new ConcurrentHashMap<>();

    // 获取临时备份目录
    public static String getTempPath(PluginInfo pluginInfo, String filePath, boolean isBackupPath,
                                     boolean isRootPath, String sourceType) {
        // A null or empty path is returned as is, before pluginInfo is touched.
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        BackupLogger.debugObject(TAG, "getTempPath " + filePath + ",isBackupPath " + isBackupPath + ",isRootPath " + isRootPath + ",getBackupPath " + pluginInfo.getBackupPath() + ",hasCryToData " + hasCryptoFlag(pluginInfo.getBackupPath()));
        // Non-backup paths are always redirected to the temp tree, while backup paths are
        // redirected only for plugins that shouldCrypto accepts; any other path is returned
        // unchanged at the end.
        if (!isBackupPath || shouldCrypto(pluginInfo.getUniqueID(), sourceType)) {
            // Backup and root paths map to the plugin's own folder, e.g. root "/u/backupTemp/t1/"
            // with package "p" and unique ID "7" gives "/u/backupTemp/t1/p/7/".
            if (isBackupPath || isRootPath) {
                return getTempRootPath() + pluginInfo.getPackageName() + File.separator + pluginInfo.getUniqueID() + File.separator;
            }
            File file = new File(filePath);
            // Other paths keep only their last name segment as a subfolder, so "/data/x/db.tar"
            // becomes ".../p/7/db.tar/" with a trailing separator.
            String tempPath = getTempRootPath() + pluginInfo.getPackageName() + File.separator + pluginInfo.getUniqueID() + File.separator + file.getName() + File.separator;
            // Two parent IDs insert an extra fixed folder before the file name, e.g.
            // ".../p/7/Setting/db.tar/" for parent "384".
            if (String.valueOf(384).equals(pluginInfo.getParentID())) {
                tempPath = getTempRootPath() + pluginInfo.getPackageName() + File.separator + pluginInfo.getUniqueID() + File.separator + "Setting" + File.separator + file.getName() + File.separator;
            } else if (String.valueOf(1840).equals(pluginInfo.getParentID())) {
                tempPath = getTempRootPath() + pluginInfo.getPackageName() + File.separator + pluginInfo.getUniqueID() + File.separator + "BreenoMemory" + File.separator + file.getName() + File.separator;
            }
            return tempPath;
        }
        return filePath;
    }

    public static String getTempRootPath() {
        // With timeStampDir "t1/" this yields userDataPath + "/backupTemp/t1/"; with an empty
        // timeStampDir it is the shared backupTemp folder itself.
        return PathConstants.INSTANCE.getUserDataPath() + TEMP_DIR_SUFFIX + timeStampDir;
    }

    public static void clearTempPath() {
        String tempPath = getTempRootPath();
        // The root always ends with TEMP_DIR_SUFFIX, so this check passes; when timeStampDir is
        // empty the delete removes the whole backupTemp folder, not just one session.
        if (!TextUtils.isEmpty(tempPath)) {
            BackupLogger.debug(TAG, "clearTempPath " + tempPath);
            FileUtils.deleteFile(new File(tempPath));
        }
    }

    public static boolean hasCryptoFlag(String path) {
        if (!TextUtils.isEmpty(path)) {
            File folder = new File(path);
            File cryFlag = new File(folder, CRYPTO_FLAG_NAME);
            // Only the marker's existence counts, not its content; a null or empty path gives
            // false.
            return cryFlag.exists();
        }
        return false;
    }

    // 在目录下写入加密标记文件
    public static boolean saveCryptoFlag(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            File folder = new File(dirPath);
            if (folder.exists() && folder.isDirectory()) {
                File cryFlag = new File(folder, CRYPTO_FLAG_NAME);
                // Returns true only when the marker is newly written; a missing directory, an
                // existing marker or a write error all give false.
                if (!cryFlag.exists()) {
                    try (AutoForceFileOutputStream outputStream = new AutoForceFileOutputStream(cryFlag);
                         Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8))) {
                        writer.write(CRYPTO_FLAG_NAME);
                        writer.flush();
                        return true;
                    } catch (IOException e) {
                        BackupLogger.warn(TAG, "saveCryToFlag IOException :" + e.getMessage());
                    }
                }
            }
        }
        return false;
    }

    public static boolean isSpecialPluginId(String pluginId) {
        return String.valueOf(1920).equals(pluginId);
    }

    public static boolean shouldCrypto(String pluginId, String sourceType) {
        // IDs in the fixed list pass for every sourceType, including null.
        for (final int item : CRYPTO_PLUGIN_IDS) {
            if (String.valueOf(item).equals(pluginId)) {
                BackupLogger.debug(TAG, "pluginShouldCrypto plugin " + pluginId + ", true");
                return true;
            }
        }
        boolean ret = false;
        // Feature source 0 supplies the local plugin list and source 1 the server list; a missing
        // feature leaves its list empty, so no plugin outside the fixed list can match.
        Feature localFeature = FeatureConfig.getFeature(0, CryptoFeature.class.getSimpleName());
        Feature serverFeature = FeatureConfig.getFeature(1, CryptoFeature.class.getSimpleName());
        List<String> areaLst = new ArrayList<>();
        List<String> serverLst = new ArrayList<>();
        if (localFeature != null) {
            areaLst = CryptoFeature.INSTANCE.getCryptoPlugins(localFeature.getValue());
        }
        if (serverFeature != null) {
            serverLst = CryptoFeature.INSTANCE.getCryptoPlugins(serverFeature.getValue());
        }
        // "BackupRestore" needs the plugin only in the local list, "MelsaRen" needs it in both
        // lists, and any other source type gives false.
        if ("BackupRestore".equals(sourceType) && areaLst.contains(pluginId)) {
            ret = true;
            BackupLogger.debug(TAG, "pluginShouldCrypto " + pluginId + " : true");
        }
        if ("MelsaRen".equals(sourceType) && areaLst.contains(pluginId) && serverLst.contains(pluginId)) {
            ret = true;
            BackupLogger.debug(TAG, "pluginShouldCrypto " + pluginId + " : true");
        }
        return ret;
    }

    public static boolean supportCryptoData(String sourceType) {
        boolean supportCrypto = false;
        if ("BackupRestore".equals(sourceType)) {
            supportCrypto = true;
        } else if ("MelsaRen".equals(sourceType)) {
            // For "MelsaRen" both the local and paired versions must pass the bit-400 check; any
            // other non-"BackupRestore" source type stays false.
            Version iosVersion = VersionUtils.getLocalVersion();
            Version androidVersion = VersionUtils.getPairedVersion();
            supportCrypto = VersionUtils.isBothSupportBit400(iosVersion, androidVersion);
        }
        if (TransferDebugFlags.detailsLogEnabled) {
            BackupLogger.debug(TAG, "sourceType " + sourceType + " : supportCryptoData = " + supportCrypto);
        }
        return supportCrypto;
    }

    public static boolean supportCryptoRestore(Bundle bundle, String restorePath) {
        Bundle config = bundle.getBundle("config");
        int runType = bundle.getInt("runType");
        // All four conditions must hold: a "config" bundle whose "source" is "BackupRestore", a
        // non-null path containing "MobileBackup", and runType 1; Bundle.getInt returns 0 when the
        // key is missing, so an absent runType fails.
        boolean isSupport = config != null && "BackupRestore".equals(config.getString("source"))
                && restorePath != null && restorePath.contains("MobileBackup") && runType == 1;
        BackupLogger.debugObject(TAG, "supportCryTo restorePath：" + restorePath + ", support: " + isSupport + ", runType:" + runType);
        return isSupport;
    }

    public static void setTimeStampDir(String timeStampDir) {
        // Null and "" both clear the value; otherwise "/" is appended, e.g. "t1" becomes "t1/".
        if (TextUtils.isEmpty(timeStampDir)) {
            CryptoFileUtils.timeStampDir = "";
        } else {
            CryptoFileUtils.timeStampDir = timeStampDir + "/";
        }
    }

    public static String getIv(Context context, String restoreRootPath) {
        String curIvKey = restoreRootPath + IV_SUFFIX;
        // A preference miss is not cached, so an IV that was never saved is looked up in
        // preferences again on every call and null is returned.
        if (!keyIvCache.containsKey(curIvKey)) {
            SharedPreferences spSP = context.getSharedPreferences(
                    SP_NAME, Context.MODE_PRIVATE);
            String mEncryptIv = spSP.getString(curIvKey, null);
            if (mEncryptIv != null) {
                keyIvCache.put(curIvKey, mEncryptIv);
            }
        }
        return keyIvCache.get(curIvKey);
    }

    /**
     * Works like getIv, but for the key stored under restoreRootPath + KEY_SUFFIX.
     */
    public static String getKey(Context context, String restoreRootPath) {
        String curKeyKey = restoreRootPath + KEY_SUFFIX;
        if (!keyIvCache.containsKey(curKeyKey)) {
            SharedPreferences spSP = context.getSharedPreferences(
                    SP_NAME, Context.MODE_PRIVATE);
            String mEncryptKey = spSP.getString(curKeyKey, null);
            if (mEncryptKey != null) {
                keyIvCache.put(curKeyKey, mEncryptKey);
            }
        }
        return keyIvCache.get(curKeyKey);
    }

    public static void saveKeyAndIv(Context context, String key, String encryptIv, String restoreRootPath) {
        SharedPreferences pfd = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (restoreRootPath != null) {
            String curKeyKey = restoreRootPath + KEY_SUFFIX;
            // Only the presence of the key entry is checked; if it already exists, neither the key
            // nor the IV is overwritten, so the first pair saved for a root stays.
            if (!pfd.contains(curKeyKey)) {
                SharedPreferences.Editor pfdEditor = pfd.edit();
                pfdEditor.putString(curKeyKey, key);
                pfdEditor.putString(restoreRootPath + IV_SUFFIX, encryptIv);
                BackupLogger.debug(TAG, "set sp encryptKey and encryptIv");
                // apply writes to disk asynchronously, and the values are not put into keyIvCache
                // here; getKey and getIv load them on their first cache miss.
                pfdEditor.apply();
            }
        }

    }

    public static void clearSpKeys(Context context) {
        BackupLogger.debug(TAG, "remove sp encryptKey and encryptIv");
        SharedPreferences pfd = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor pfdEditor = pfd.edit();
        // Removes every entry in the preference file, i.e. the keys and IVs of all restore roots
        // at once.
        pfdEditor.clear();
        pfdEditor.apply();
    }

    public static String getPluginTempDir(PluginInfo pluginInfo) {
        // Same folder that getTempPath uses for backup paths but without the trailing separator,
        // e.g. ".../t1/p/7".
        String targetPath = getTempRootPath() + pluginInfo.getPackageName() + File.separator;
        targetPath += pluginInfo.getUniqueID();
        return targetPath;
    }

    public static boolean encryptFolder(final String srcFolderPath, final String targetFolderPath, final String key) {
        boolean result = false;
        try {
            File fromFolder = new File(srcFolderPath);
            File toFile = new File(targetFolderPath);
            // The target is created before the source is listed, so a missing source still leaves
            // an empty target folder.
            mkdirsFast(toFile);
            File[] subfiles = fromFolder.listFiles();
            // listFiles returns null when the source is not a readable directory; an empty
            // directory gives an empty array and a true result.
            if (subfiles == null) {
                BackupLogger.warnObject(TAG, "doEncryptFolder subfiles is empty for " + fromFolder);
                return false;
            }
            for (int i = 0; i < subfiles.length; i++) {
                File currentFile = subfiles[i];
                String fileName = currentFile.getName();
                File copyTo = new File(targetFolderPath, fileName);
                if (currentFile.isFile()) {
                    //backup_config 数据库文件,需要直接拷贝
                    if ("backup_config.db".equals(fileName) || "backup_config.db-journal".equals(fileName)
                            || "backup_config_new.db".equals(fileName) || "backup_config_new.db-journal".equals(fileName)) {
                        // These four database names are copied byte for byte and not encrypted;
                        // decryptFolder skips the same names.
                        FileUtils.copyFileWithNio(currentFile.getAbsolutePath(), copyTo.getAbsolutePath());
                    } else {
                        BackupLogger.debugObject(TAG, "doEncryptFolder fileName:" + fileName + ", fileLength: " + currentFile.length());
                        CryptoUtils.encryptFile(currentFile, copyTo, key);
                    }
                } else if (currentFile.isDirectory()) {
                    // The nested call's boolean is not inspected here; only an exception thrown in
                    // this loop makes this level return false.
                    encryptFolder(currentFile.getAbsolutePath(), copyTo.getAbsolutePath(), key);
                }
            }
            // Reached only when every entry was handled without an exception; files already
            // written before an exception stay in the target.
            result = true;
        } catch (Exception e) {
            BackupLogger.debug(TAG, "doEncryptFolder , exeception " + " " + e.getMessage() +
                    ", " + BackupLogger.formatStackTraceDefault(TAG, e.getStackTrace()));
        }
        BackupLogger.debugObject(TAG, "doEncryptFolder renameFolder , srcFile:" + srcFolderPath + " -> " + targetFolderPath + ", result:" + result);
        return result;
    }

    public static void mkdirsFast(File dir) {
        // mkdirs also returns false when the directory already exists, which leaves it untouched;
        // only a regular file at the path is handled below.
        if (!dir.mkdirs()) {
            if (dir.isFile()) {
                long modified = dir.lastModified();
                // The blocking file is renamed to its path with its last-modified millis appended,
                // e.g. "/x/out" with 12345 becomes "/x/out12345", and then the directory is
                // created again.
                String renamePath = dir.getAbsolutePath() + modified;
                File newFile = new File(renamePath);
                boolean success = dir.renameTo(newFile);
                if (success) {
                    if (!dir.mkdirs()) {
                        BackupLogger.error(TAG, "mkdirsFast, mkdirs failed!");
                    }
                } else {
                    BackupLogger.debugObject(TAG, "file.renameTo false, " + newFile);
                }
            }
        }
    }

    public static boolean decryptFolder(final String encryptFolderPath, final String decryptFolderPath, final String key, final String iv) {
        boolean result = false;
        try {
            File toFile = new File(decryptFolderPath);
            mkdirsFast(toFile);
            File encryptFolder = new File(encryptFolderPath);
            // The marker file is excluded here, so it is neither decrypted nor copied.
            File[] subFiles = encryptFolder.listFiles((dir, name) -> {
                if (CRYPTO_FLAG_NAME.equals(name)) {
                    return false;
                }
                return true;
            });
            if (subFiles == null) {
                return false;
            }
            for (int i = 0; i < subFiles.length; i++) {
                File currentFile = subFiles[i];
                String fileName = currentFile.getName();
                File copyTo = new File(decryptFolderPath + File.separator + fileName);
                if (currentFile.isFile()) {
                    //backup_config 数据库文件不解密
                    if ("backup_config.db".equals(fileName) || "backup_config.db-journal".equals(fileName)
                            || "backup_config_new.db".equals(fileName) || "backup_config_new.db-journal".equals(fileName)) {
                    } else {
                        // Only other files reach this point; the four backup_config names fall
                        // into the empty branch above, so they are neither decrypted nor copied
                        // into the target.
                        BackupLogger.debugObject(TAG, "doDecryptFolder fileName:" + fileName + ", fileLength: " + currentFile.length());
                        CryptoUtils.decryptFile(currentFile, copyTo, key, iv);
                    }
                } else if (currentFile.isDirectory()) {
                    // Unlike encryptFolder, a failed subfolder throws, so the catch below turns
                    // any nested failure into false for every level above it.
                    if (!decryptFolder(currentFile.getAbsolutePath(), copyTo.getAbsolutePath(), key, iv)) {
                        throw new IOException("doDecryptFolder subfolder failed: " + currentFile.getAbsolutePath());
                    }
                }
            }
            result = true;
        } catch (Exception e) {
            BackupLogger.warn(TAG, "doDecryptFolder , exception " + e.getMessage() +
                    ", " + BackupLogger.formatStackTraceDefault(TAG, e.getStackTrace()));
        }
        BackupLogger.debugObject(TAG, "renameFolder , srcFile:" + encryptFolderPath + " -> " + decryptFolderPath + ", result:" + result);
        return result;
    }
}
