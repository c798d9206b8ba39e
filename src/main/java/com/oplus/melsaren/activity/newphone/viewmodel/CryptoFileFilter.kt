/*
 * Encrypts plugin data on the backup side and decrypts it on the restore side, with
 * `processor.brType` choosing the direction and `cryptoKey` serving as the key source for every
 * crypto call. `onPluginInit` decrypts a named folder for special plugin IDs. `onPluginPause`
 * points the `config` bundle's root paths at temp directories. `onPluginUpdate` fills the restore
 * temp directory, and `onPluginResume` encrypts backup output or deletes restore temp data. Every
 * hook except pause does its work before delegating to `super`. Pause delegates first, then edits
 * `params`.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.plugin.AbsPluginProcessor
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.foundation.utils.TransferBackupDataManager
import crypto.CryptoFileUtils
import crypto.CryptoUtils
import java.io.File

class CryptoFileFilter(private val processor: AbsPluginProcessor) : DefaultFilter() {
    /**
     * Read once when the filter is built, then passed to every `shouldCrypto`, `getTempPath` and
     * `getKey` call.
     */
    private val cryptoKey = processor.source

    /**
     * Runs only on restore for special plugin IDs. It resolves `KEY_ENCRYPT_FOLDER` under
     * `plugin.rootPath` (root "/r" and folder "a" give "/r/a") and decrypts that folder into the
     * plugin temp dir when it carries the crypto flag. The decrypt result is only logged, so a
     * failure does not stop the chain.
     */
    @Throws(Exception::class)
    override fun onPluginInit(f: FilterChain.NextFilter?, plugin: PluginInfo, params: Bundle?, context: Context) {
        // brType 1 is restore, 0 is backup
        if ((processor.brType == 1)
                && CryptoFileUtils.isSpecialPluginId(plugin.uniqueID)) {
            var folder: String? = null
            if (null != params) {
                folder = params.getString(KEY_ENCRYPT_FOLDER)
            }
            // A null or empty folder value skips decryption entirely.
            if (!folder.isNullOrEmpty()) {
                val backupPath = plugin.backupPath
                val backupRootPath = plugin.rootPath
                BackupLogger.d(TAG, "pluginPrepared, folder:$folder, backupPath:$backupPath backupRootPath:$backupRootPath")
                val pendingDecryptPath = File(backupRootPath, folder)
                val hasEncryptFile = CryptoFileUtils.hasCryptoFlag(pendingDecryptPath.absolutePath)
                if (hasEncryptFile) {
                    val encryptTempPath = CryptoFileUtils.getPluginTempDir(plugin)
                    var key = CryptoFileUtils.getKey(context, backupRootPath)
                    var iv = CryptoFileUtils.getIv(context, backupRootPath)
                    // If either stored value is missing, both are replaced together, so a stored
                    // key is never paired with the received IV.
                    if (key == null || iv == null) {
                        key = CryptoUtils.getKey(cryptoKey, false)
                        iv = CryptoUtils.getReceivedIv()
                    }
                    val decryptResult = CryptoFileUtils.decryptFolder(pendingDecryptPath.absolutePath, encryptTempPath, key, iv)
                    BackupLogger.v(TAG, "pluginPrepared, " + plugin.uniqueID + " decrypt end, result:" + decryptResult
                            + ". pendingDecryptPath:" + pendingDecryptPath + ", encryptTempPath:" + encryptTempPath)
                } else {
                    BackupLogger.v(TAG, "pluginPrepared: " + plugin.uniqueID + ", no decrypt data")
                }
            }
        }
        super.onPluginInit(f, plugin, params, context)
    }

    override fun getFilterName(): String {
        return "CryptoFileFilter"
    }

    /**
     * Three exclusive branches set root paths in `config`: mobile folder crypto restore redirects
     * only the restore root, plugins that need crypto get both backup and restore temp roots, and
     * special plugins get `KEY_DECRYPT_PATH` instead.
     */
    @Throws(Exception::class)
    override fun onPluginPause(f: FilterChain.NextFilter?, plugin: PluginInfo, params: Bundle?, context: Context) {
        super.onPluginPause(f, plugin, params, context)
        val restoreRootPath = processor.restoreRootPath
        val backupPath = processor.backupRootPath
        if (CryptoFileUtils.supportCryptoRestore(params, restoreRootPath)) {
            val config = params?.getBundle("config")
            val restoreTempPath = TransferBackupDataManager.getPluginBackupPath(plugin, true)
            BackupLogger.v(TAG, "supportMobileFolderCrypto restoreTempPath = $restoreTempPath")
            // `restoreRootPath` must be non-null here, because `!!` throws otherwise. The restore
            // root is redirected only when a transfer is needed for this plugin.
            if (TransferBackupDataManager.isTransferNeededForRoot(plugin, restoreRootPath!!, restoreTempPath)) {
                config?.putString("restore_root_path", restoreTempPath)
                params?.putBundle("config", config)
            }
        } else if (CryptoFileUtils.supportCryptoData(cryptoKey)
                && CryptoFileUtils.shouldCrypto(plugin.uniqueID, cryptoKey)) {
            // The boolean flags differ between the two paths (true,false for backup and false,true
            // for restore), so plugins write into and read from separate temp locations.
            val backupTempPath = CryptoFileUtils.getTempPath(plugin, backupPath, true, false, cryptoKey)
            val restoreTempPath = CryptoFileUtils.getTempPath(plugin, restoreRootPath, false, true, cryptoKey)
            BackupLogger.v(TAG, "backupTempPath = $backupTempPath, restoreTempPath = $restoreTempPath")
            // `getBundle` is called each time. With no `config` bundle, nothing is written.
            params?.getBundle("config")?.putString("backup_root_path", backupTempPath)
            params?.getBundle("config")?.putString("restore_root_path", restoreTempPath)
        } else if (CryptoFileUtils.isSpecialPluginId(plugin.uniqueID)) {
            // Same temp dir that `onPluginInit` decrypted into, so the plugin reads the decrypted
            // copy.
            val decryptPath = CryptoFileUtils.getPluginTempDir(plugin)
            params?.getBundle("config")?.putString(KEY_DECRYPT_PATH, decryptPath)
        }
    }

    /**
     * On restore, deletes temp data left over from `onPluginUpdate`. On backup, encrypts plugin
     * output into the root path and then handles the `KEY_ENCRYPT_FOLDER` case. All of this
     * happens before passing to the next filter.
     */
    @Throws(Exception::class)
    override fun onPluginResume(f: FilterChain.NextFilter?, plugin: PluginInfo, params: Bundle?, context: Context) {
        if (processor.brType == 1) {
            if (CryptoFileUtils.supportCryptoData(cryptoKey)) {
                val restorePath = plugin.backupPath
                val hasEncryptFile = CryptoFileUtils.hasCryptoFlag(restorePath)
                if (hasEncryptFile) {
                    // Flags (false,false) match the path `onPluginUpdate` decrypted into, so this
                    // removes the decrypted plaintext copy.
                    val restoreTempPath = CryptoFileUtils.getTempPath(plugin, restorePath, false, false, cryptoKey)
                    if (null != restoreTempPath) {
                        BackupLogger.v(TAG, "clear restore temp path $restoreTempPath")
                        FileUtils.deleteFileOrFolder(File(restoreTempPath), null, null)
                    }
                } else if (CryptoFileUtils.supportCryptoRestore(params, processor.restoreRootPath)) {
                    // An empty path from `getPluginBackupPath` means there is nothing to delete.
                    val restoreTempPath = TransferBackupDataManager.getPluginBackupPath(plugin, false)
                    if (!TextUtils.isEmpty(restoreTempPath)) {
                        BackupLogger.v(TAG, "supportMobileFolderCrypto clearTempPath $restoreTempPath")
                        FileUtils.deleteFileOrFolder(File(restoreTempPath), null, null)
                    }
                }
            }
        }
        if (processor.brType == 0) {
            if (CryptoFileUtils.supportCryptoData(cryptoKey)) {
                if (CryptoFileUtils.shouldCrypto(plugin.uniqueID, cryptoKey)) {
                    val backupPath = plugin.backupPath
                    val backupRootPath = plugin.rootPath
                    // This uses the same (true,false) temp path that `onPluginPause` handed the
                    // plugin as `backup_root_path`, so it encrypts what the plugin wrote there
                    // into `plugin.rootPath`.
                    val backupTempPath = CryptoFileUtils.getTempPath(plugin, backupPath, true, false, cryptoKey)
                    val encryptResult = CryptoFileUtils.encryptFolder(backupTempPath, backupRootPath, CryptoUtils.getKey(cryptoKey, true))
                    // The flag is saved on `backupPath` whatever `encryptResult` is.
                    val encryptSave = CryptoFileUtils.saveCryptoFlag(backupPath)
                    BackupLogger.v(TAG, "pluginDataEnd " + plugin.uniqueID + ", result:" + encryptResult + ", save:" + encryptSave
                            + ", backupPath:" + backupPath + ", backupTempPath:" + backupTempPath)
                    if (null != backupTempPath) {
                        BackupLogger.v(TAG, "clear backup temp path: $backupTempPath")
                        FileUtils.deleteFileOrFolder(File(backupTempPath), null, null)
                    }
                }
            }
        }
        /* 原手机侧加密 */
        if (processor.brType == 0) {
            val folder = params?.getString(KEY_ENCRYPT_FOLDER)
            if (!folder.isNullOrEmpty()) {
                val backupRootPath = plugin.rootPath
                val pendingEncryptPath = File(backupRootPath, folder)
                BackupLogger.d(TAG, "pluginDataEnd, folder:$folder, pendingEncryptPath:$pendingEncryptPath")
                val encryptTempPath = CryptoFileUtils.getPluginTempDir(plugin)
                val encryptResult = CryptoFileUtils.encryptFolder(pendingEncryptPath.absolutePath, encryptTempPath, CryptoUtils.getKey(cryptoKey, true))
                BackupLogger.d(TAG, "pluginDataEnd, encryptResult:$encryptResult, encryptTempPath:$encryptTempPath")
                // Only on success is the flag written, the plain folder deleted and then replaced
                // by the encrypted copy. Deleting first keeps stale plain files from mixing in. On
                // failure, the original folder is left as it was.
                if (encryptResult) {
                    CryptoFileUtils.saveCryptoFlag(encryptTempPath)
                    FileUtils.deleteFileOrFolder(pendingEncryptPath, null, null)
                    FileUtils.copyFolder(encryptTempPath, pendingEncryptPath.absolutePath)
                }
            }
        }
        super.onPluginResume(f, plugin, params, context)
    }

    /**
     * Restore only, for plugins that need crypto. Flagged data is decrypted from `backupPath` into
     * the (false,false) temp path. Unflagged data is copied there unless mobile folder crypto
     * restore applies, so the plugin finds its data in the same place either way.
     */
    @Throws(Exception::class)
    override fun onPluginUpdate(f: FilterChain.NextFilter?, plugin: PluginInfo, params: Bundle?, context: Context) {
        if (processor.brType == 1) {
            if (CryptoFileUtils.supportCryptoData(cryptoKey)) {
                if (CryptoFileUtils.shouldCrypto(plugin.uniqueID, cryptoKey)) {
                    val restorePath = plugin.backupPath
                    val hasFlag = CryptoFileUtils.hasCryptoFlag(restorePath)
                    BackupLogger.v(TAG, "${plugin.uniqueID}, $restorePath, $hasFlag")
                    if (hasFlag) {
                        val restoreTempPath = CryptoFileUtils.getTempPath(plugin, restorePath, false, false, cryptoKey)
                        // Same rule as in `onPluginInit`: key and IV are read from
                        // `plugin.rootPath`, and both fall back together.
                        var key = CryptoFileUtils.getKey(context, plugin.rootPath)
                        var iv = CryptoFileUtils.getIv(context, plugin.rootPath)
                        if (key == null || iv == null) {
                            key = CryptoUtils.getKey(cryptoKey, false)
                            iv = CryptoUtils.getReceivedIv()
                        }
                        val decryptResult = CryptoFileUtils.decryptFolder(restorePath, restoreTempPath, key, iv)
                        BackupLogger.v(TAG, "pluginCreated: " + plugin.uniqueID + ", restore : "
                                + restorePath + ", " + restoreTempPath + ", " + decryptResult)
                    } else if (!CryptoFileUtils.supportCryptoRestore(params, processor.restoreRootPath)) {
                        val restoreTempPath = CryptoFileUtils.getTempPath(plugin, restorePath, false, false, cryptoKey)
                        FileUtils.copyFolder(restorePath, restoreTempPath)
                        BackupLogger.v(TAG, "plugin " + plugin.uniqueID + ", restorePath " + restorePath + " -> " + restoreTempPath)
                    }
                }
            }
        }
        super.onPluginUpdate(f, plugin, params, context)
    }

    /**
     * The key strings are shared with plugins through `params` and the `config` bundle.
     */
    companion object {

        const val KEY_ENCRYPT_FOLDER = "encrypt_folder"

        const val KEY_DECRYPT_PATH = "decrypt_path"

        const val TAG = "CryptoFileFilter"
    }
}
