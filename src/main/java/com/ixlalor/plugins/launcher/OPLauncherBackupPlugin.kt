/*
 * Backs up one fixed launcher app and the wallpaper as a plugin driven by the host engine's
 * lifecycle callbacks. onCreate looks up the app and resets state, onPreview estimates size, and
 * onPrepare picks an output layout from the engine's source, opening a .conf file unless the
 * source is "MelsaRen". onBackup copies the wallpaper, APK and app data and reports progress, and
 * onDestroy closes the config writer and reports the final result. App data goes through either a
 * per-file descriptor walk or a service backup into a private app_tmp staging dir, and the
 * callbacks share state only through the fields.
 */
package com.ixlalor.plugins.launcher

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.BackupPlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.CloseableUtils
import com.oplus.backuprestore.common.utils.FileUtilsCompat
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.TarFileUtils
import com.oplus.backuprestore.compat.FileOutputStreamCompat
import com.oplus.backuprestore.compat.app.usage.AppStorageStatsCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.BaseFileWrapper
import com.oplus.backuprestore.compat.os.OSVersionCompat
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.StandardCharsets
import pluginutils.BackupPathUtils
import pluginutils.WallPaperUtils

/**
 * One instance carries state across callbacks, so the host must call onCreate, onPrepare, onBackup
 * and onDestroy on the same instance in that order.
 */
class OPLauncherBackupPlugin : BackupPlugin() {

    companion object {
        const val TAG = "OPLauncherBackupPlugin"
    }

    private var mContext: Context? = null
    private var mLauncherAppInfo: ApplicationInfo? = null
    private var mBackupResult = false
    /**
     * True when the engine config source equals "MelsaRen"; it selects the plain folder layout and
     * skips the .conf file.
     */
    private var mIsMelsaRen = false
    /**
     * Set only in onPrepare; onBackup builds its own output path from backupRootPath and does not
     * read this.
     */
    private var mBackupPath: String? = null
    /**
     * Preview estimate: app code size plus data size plus wallpaper size.
     */
    private var mSize: Long = 0
    /**
     * Non-null only after initConfigFile succeeds; onBackup writes one record to it and onDestroy
     * flushes and closes it.
     */
    private var mWriter: Writer? = null
    /**
     * Set by onCancel; read per entry in backupByFd and in onDestroy's result choice.
     */
    private var mIsCancel = false
    /**
     * Stream under mWriter; reaching its use block in onDestroy is what marks the config write as
     * successful.
     */
    private var mConfStream: FileOutputStreamCompat? = null
    /**
     * Recomputed at each onBackup and chooses between backupByFd and the service backup.
     */
    private var mIsSupportFD = false

    /**
     * Each source file path is mapped by replacing split with destPath: split "/d/app", file
     * "/d/app/db/a.db" and destPath "/t" give "/t/db/a.db". Returns 1 when the walk finishes, -1
     * on an empty list or cancel, and -2 on a copy IOException.
     */
    private fun backupByFd(
        srcPath: String?,
        destPath: String,
        split: String
    ): Int {
        val fileList: List<BaseFileWrapper>? =
            AppDataServiceCompat.getInstance().getAppDataFileList(srcPath!!)
        // A null list also returns -1; at the top call any negative result makes both callers fail
        // the backup.
        if (fileList.isNullOrEmpty()) {
            return -1
        }
        // Walks the tree depth-first; a cancel seen at any level aborts that level with -1, and a
        // nested -1 (cancel or empty folder) is ignored, but a failed copy at any level gives -2.
        for (wrapper in fileList) {
            if (mIsCancel) {
                return -1
            } else if (wrapper.type == 4) {
                // directory
                if (backupByFd(wrapper.path, destPath, split) == -2) return -2
            } else if (wrapper.type == 8) {
                // regular file
                val newFile = wrapper.path!!.replace(split, destPath)
                // A null descriptor skips that file without changing the result.
                val fdReader: ParcelFileDescriptor? =
                    AppDataServiceCompat.getInstance().openAppDataFile(wrapper.path!!)
                if (fdReader != null) {
                    try {
                        val ins = FileInputStream(fdReader.fileDescriptor)
                        FileUtils.copyFile(ins, newFile)
                    } catch (e: IOException) {
                        BackupLogger.e(TAG, "backupByFd error:$e")
                        return -2
                    } finally {
                        // Runs on both the success path and the -2 return, so the descriptor is
                        // released either way.
                        CloseableUtils.closeAll(true, fdReader)
                    }
                }
            }
        }
        return 1
    }

    /**
     * Copies the APK to path/<package>.apk and the data, untarred, under path plus the data folder
     * name. Returns false if either step fails.
     */
    private fun backupWhenMelsaRen(appInfo: ApplicationInfo, path: String): Boolean {
        logd("backupWhenMelsaRen, path = $path")
        //backup apk
        val apkSrc = appInfo.publicSourceDir
        val apkDest = path + File.separator + appInfo.packageName + ".apk"
        if (!backupLauncherApk(apkSrc, apkDest)) {
            BackupLogger.e(TAG, "backupWhenMelsaRen, backup apk fail!")
            return false
        }

        // backup other files, just like databases/shared_pres etc.
        val dataSrc: String = appInfo.dataDir
        val dataDest: String = path + BackupPathUtils.getAppDataFolderName()
        val backupDataRes: Int
        if (mIsSupportFD) {
            backupDataRes = backupByFd(dataSrc, dataDest, dataSrc)
        } else {
            // Non-descriptor path: the service writes into a cleared app_tmp first, and its
            // contents are copied to dataDest only when the service code is non-negative.
            val appTmpParentPath = mContext!!.getDir("app_tmp", 0).absolutePath
            FileUtils.deleteFileOrFolder(File(appTmpParentPath))
            val destFile = File(appTmpParentPath)
            if (!destFile.exists()) {
                // This creates only the missing ancestors of app_tmp, not app_tmp itself.
                createParentFolder(destFile)
            }
            val backupDataResTemp =
                AppDataServiceCompat.getInstance().backup(dataSrc, appTmpParentPath)
            backupDataRes = if (backupDataResTemp >= 0) {
                FileUtils.copyFolder(appTmpParentPath, dataDest)
                backupDataResTemp
            } else {
                backupDataResTemp
            }
        }

        // Removes the APK copied above, so a data failure leaves no APK-only entry in the output
        // folder.
        if (backupDataRes < 0) {
            BackupLogger.e(
                TAG,
                "back data fail! result = $backupDataRes, dest = $dataDest"
            )
            val tempFile = File(apkDest)
            if (tempFile.exists()) {
                tempFile.delete()
            } else {
                BackupLogger.verbose(TAG, "apk file not exist")
            }
            return false
        }
        return true
    }

    /**
     * 1. dataSrcPath -> dataDestPath
     * 2. tar dataDestPath -> pathOfTar
     * 3. delete dataDestPath
     * 4. return true or false;
     */
    private fun backupWhenBackupRestore(appInfo: ApplicationInfo, path: String): Boolean {
        // Unlike backupWhenMelsaRen, data is staged wholly in app_tmp, and only path/<package>.tar
        // lands beside the APK.
        logd("backupWhenBackupRestore, path = $path")

        //backup apk
        val srcApkPath = appInfo.publicSourceDir
        val apkDestPath = path + File.separator + appInfo.packageName + ".apk"
        if (!backupLauncherApk(srcApkPath, apkDestPath)) {
            BackupLogger.e(TAG, "backupLauncherApkAndData, backup apk fail!")
            return false
        }

        // 1. backup other data
        val dataSrcPath: String = appInfo.dataDir
        val dataParentDestPath =
            mContext!!.getDir("app_tmp", 0).absolutePath
        val dataDestPath = dataParentDestPath + BackupPathUtils.getAppDataFolderName()
        // Clearing app_tmp first keeps files from an earlier run out of the tar.
        FileUtils.deleteFileOrFolder(File(dataParentDestPath))
        val backupRes = if (mIsSupportFD) {
            backupByFd(dataSrcPath, dataDestPath, dataSrcPath)
        } else {
            val destFile = File(dataDestPath)
            if (!destFile.exists()) {
                // Creates the missing ancestors of dataDestPath, which were removed with app_tmp
                // just above.
                createParentFolder(destFile)

            }
            AppDataServiceCompat.getInstance().backup(dataSrcPath, dataDestPath)
        }
        if (backupRes < 0) {
            BackupLogger.e(
                TAG,
                "back data fail! result = $backupRes, dest = $dataDestPath"
            )
            // Same APK rollback as in backupWhenMelsaRen; app_tmp is left in place on this early
            // return, since only the later step deletes it.
            val tempFile = File(apkDestPath)
            if (tempFile.exists()) {
                tempFile.delete()
            } else {
                BackupLogger.verbose(TAG, "apk file not exist")
            }
            return false
        }

        //2. tar data dest path
        val pathOfTar = path + File.separator + appInfo.packageName + ".tar"
        val res = tarAppData(dataDestPath, pathOfTar)
        // The staging folder is deleted whether or not the tar succeeded.
        FileUtils.deleteFileOrFolder(File(dataParentDestPath))
        if (!res) {
            loge("tar app data fail! path = $pathOfTar")
            return false
        }
        return true
    }

    /**
     * Any exception, including a missing source APK, becomes false, so callers stop before copying
     * data.
     */
    private fun backupLauncherApk(src: String, dest: String): Boolean {
        logd("backupLauncherApk copyFile $src ---> $dest")
        return try {
            val newApk = File(src)
            val copyApk = File(dest)
            FileUtils.nioTransferCopy(newApk, copyApk)
            logd("backupLauncherApk success!")
            true
        } catch (e: Exception) {
            BackupLogger.e(TAG, "backupLauncherApk, Exception: $e")
            false
        }
    }

    /**
     * Recursively creates each missing ancestor top-down and sets each newly made one to mode 511
     * (octal 0777); destFile itself is never created, and a failed mkdir is only logged.
     */
    private fun createParentFolder(destFile: File?) {
        if (destFile == null) {
            return
        }
        val parent = destFile.parentFile
        if (parent != null && !parent.exists()) {
            createParentFolder(parent)
            if (!parent.mkdir()) {
                BackupLogger.warn(TAG, "mkdir failed, parentFile = $parent")
            }
            FileUtilsCompat.instance.setPermissions(parent.toString(), 511, -1, -1)
        }
    }

    /**
     * A null app lookup later makes onBackup return early and onPreview count only the wallpaper.
     */
    override fun onCreate(context: Context, handler: IPluginHandler, config: BREngineConfig) {
        super.onCreate(context, handler, config)
        BackupLogger.info(TAG, "onCreate")
        mLauncherAppInfo =
            PackageManagerCompat.getInstance().getApplicationInfo("net.oneplus.launcher", 0)
        mContext = context
        reset()
    }

    /**
     * Example: code 10 MB, data 5 MB and wallpaper 2 MB report 17 MB. The max count is 1 because
     * the whole launcher is one item.
     */
    override fun onPreview(prepareParams: Bundle): Bundle {
        BackupLogger.info(TAG, "onPreview")
        mLauncherAppInfo?.let {
            val stats = AppStorageStatsCompat.getInstance().queryAppStats(it.packageName, 0)
            mSize = stats?.codeSize ?: 0L
            mSize += stats?.dataSize ?: 0L
        }
        mSize += WallPaperUtils.getBackupSize(mContext)
        val bundle = Bundle()
        ProgressHelper.putMaxCount(bundle, 1)
        ProgressHelper.putPreviewDataSize(bundle, mSize)
        BackupLogger.d(
            TAG,
            "onPreview bundle =$prepareParams" + ",prepareBundle =" + bundle + ", mSize = " + mSize
        )
        return bundle
    }

    override fun onPrepare(prepareParams: Bundle): Bundle {
        BackupLogger.info(TAG, "onPrepare")
        // The source alone decides both the layout and whether a .conf file exists.
        mIsMelsaRen = "MelsaRen" == getBREngineConfig().source
        if (mIsMelsaRen) {
            mBackupPath = getBREngineConfig().backupRootPath + File.separator + "OPLauncher"
        } else {
            // The output goes to the grandparent of backupRootPath: "/a/b/c" gives mBackupPath
            // "/a/OPLauncher" and conf "/a/OPLauncher/c.conf". A root with fewer than two
            // ancestors throws on the !! calls.
            val backupPath = File(getBREngineConfig().backupRootPath)
            val parent = backupPath.parentFile!!.parent!!
            mBackupPath = parent + File.separator + "OPLauncher"
            initConfigFile(mBackupPath + File.separator + backupPath.name + ".conf")
        }
        val prepareBundle = Bundle()
        prepareBundle.putInt("max_count", 1) // 总数量为1，只有completeCnt为1才认为Backup完成
        logd("onPrepare bundle =" + prepareParams + ", prepareBundle =" + prepareBundle);
        return prepareBundle
    }

    /**
     * Files are written under backupRootPath/OPLauncher in both modes; in non-MelsaRen mode the
     * .conf sits under the different mBackupPath.
     */
    override fun onBackup(backupParams: Bundle) {
        BackupLogger.info(TAG, "onBackup")
        val basePath = getBREngineConfig().backupRootPath
        val path = if (basePath != null) {
            basePath + File.separator + "OPLauncher"
        } else {
            null
        }

        if (mLauncherAppInfo == null || path.isNullOrEmpty()) {
            BackupLogger.e(TAG, "onBackup, appInfo is null or path is empty! path:$path")
            return
        }

        mIsSupportFD = AppDataServiceCompat.getInstance().isSupportNativeBinder()
        BackupLogger.d(TAG,
            "onBackup bundle: $backupParams, mIsSupportFD: $mIsSupportFD, backupPath: $path"
        )

        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }

        // A wallpaper failure is only logged and does not affect mBackupResult.
        try {
            WallPaperUtils.doBackup(mContext, path)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "WallPaperUtils backup fail:$e")
        }
        BackupLogger.verbose(TAG, "WallPaperUtils do doBackup done !")

        mBackupResult = if (mIsMelsaRen) {
            backupWhenMelsaRen(mLauncherAppInfo!!, path)
        } else {
            val res = backupWhenBackupRestore(mLauncherAppInfo!!, path)
            // The record is written only after a successful backup. It holds three CRLF-separated
            // lines, package name, Android release and OS version, with no trailing newline.
            if (res && mWriter != null) {
                try {
                    val sb = StringBuilder()
                    sb.append("net.oneplus.launcher").append("\r\n")
                        .append(Build.VERSION.RELEASE).append("\r\n")
                        .append(OSVersionCompat.getInstance().getOsVersion())
                    mWriter!!.write(sb.toString())
                } catch (e: IOException) {
                    BackupLogger.e(TAG, "writeToConfFile exception: $e")
                }
            }
            res
        }

        val bundle = Bundle()
        // Reports 1 of 1 on success and 0 of 1 otherwise.
        bundle.putInt("completed_count", if (mBackupResult) 1 else 0)
        bundle.putInt("max_count", 1)
        pluginHandler.updateProgress(bundle)
    }

    override fun onContinue(backupParams: Bundle) {
        logd("onContinue bundle =$backupParams")
    }

    /**
     * Only sets the flag; backupByFd and onDestroy are the only readers, so a running service
     * backup or tar does not see it.
     */
    override fun onCancel(backupParams: Bundle) {
        mIsCancel = true
        logd("onCancel bundle =$backupParams")
    }

    override fun onPause(backupParams: Bundle) {
        logd("onPause bundle =$backupParams")
    }

    override fun onDestroy(backupParams: Bundle): Bundle {
        // writeSuccess starts true for MelsaRen, which has no config file. Otherwise it becomes
        // true only if mWriter and mConfStream are both non-null and the flush succeeds; use
        // closes both streams.
        var writeSuccess = mIsMelsaRen
        try {
            mWriter?.use {
                it.flush()
                mConfStream?.use {
                    writeSuccess = true
                }
            }
        } catch (e: IOException) {
            BackupLogger.e(TAG, "onDestroy, IOException: $e")
        }

        // 1 = success, 3 = cancelled, 2 = failed
        val result = when {
            // Success is checked before cancel. With backup ok, write ok and cancel set, the
            // result is 1; with the backup ok but the conf write failed and no cancel, it is 2.
            mBackupResult && writeSuccess -> 1
            mIsCancel -> 3
            else -> 2
        }
        ProgressHelper.putBRResult(backupParams, result)
        ProgressHelper.putMaxCount(backupParams, 1)
        ProgressHelper.putCompletedCount(backupParams,
            if (result == 1) {
                1
            } else {
                0
            }
        )
        BackupLogger.d(TAG, "onDestroy bundle =$backupParams")
        return backupParams
    }

    // Tars the source folder into tarDst; a missing source folder counts as success.
    private fun tarAppData(tarSrcFolder: String, tarDst: String): Boolean {
        // A missing staging folder counts as success with no tar. The service tar is tried first
        // and TarFileUtils is the fallback; if both fail, any partial tar is deleted.
        val file = File(tarSrcFolder)
        if (!file.exists()) {
            return true
        }
        val filters = arrayOf<String>()
        var res: Int = AppDataServiceCompat.getInstance().tar(tarDst, tarSrcFolder, false, filters)
        if (res != 0) {
            res = TarFileUtils.createTarFile(tarSrcFolder, tarDst, true)
        }
        if (res != 0) {
            val tmpFile = File(tarDst)
            if (tmpFile.exists()) {
                FileUtils.deleteFileOrFolder(tmpFile)
            }
            BackupLogger.info(TAG, "tar app data error, delete tmp data")
        }
        return res == 0
    }

    /**
     * Clears only these four fields; mBackupResult, mConfStream, mIsSupportFD and mBackupPath keep
     * earlier values until they are reassigned.
     */
    private fun reset() {
        mSize = 0
        mIsCancel = false
        mIsMelsaRen = false
        mWriter = null
    }

    /**
     * Makes mBackupPath a directory, deleting a plain file in its way, creates the conf file if
     * missing, then wraps it in a UTF-8 buffered writer. Any failure leaves mWriter null, so
     * onBackup skips the record and onDestroy reports failure in non-MelsaRen mode.
     */
    private fun initConfigFile(conf: String) {
        val folder = File(mBackupPath!!)
        if (folder.exists() && folder.isFile) {
            folder.delete()
        }

        if (!folder.exists()) {
            folder.mkdirs()
        }

        val f = File(conf)
        if (!f.exists()) {
            try {
                if (!f.createNewFile()) {
                    BackupLogger.e(TAG, "create config file false!")
                    return
                }
            } catch (e: IOException) {
                BackupLogger.e(TAG, "initConfigFile, IOException = $e")
                return
            }
        }

        try {
            mConfStream = FileOutputStreamCompat(f)
            mWriter = BufferedWriter(
                OutputStreamWriter(
                    mConfStream!!,
                    StandardCharsets.UTF_8
                )
            )
        } catch (e: IOException) {
            BackupLogger.e(TAG, "initConfigFile2, IOException = $e")
        }
    }

    private fun logd(msg: String) {
        BackupLogger.d(TAG, msg)
    }

    private fun loge(msg: String) {
        BackupLogger.e(TAG, msg)
    }
}
