/*
 * Loads the restore item list for a backup folder. When the folder's absolute path contains
 * "MobileBackup" it reads a preview file; otherwise it defers to RestoreLoadDataEngine. On the
 * preview path, getFromDataFolder turns each module type from BackupPreviewFile into a checked
 * DataItem in mDataGroup. loadAppConfig then reads the App/<name>.conf list beside the backup,
 * matches its package names to APK files found by listApkFiles, and fills mAppGroupItem through
 * getApkList. shouldSkipItem moves media items into picture, audio or video groups, so the caller
 * does not handle them as ordinary items.
 */
package app.dataload

import android.content.Context
import app.clone.stats.BackupFileHelper
import app.plugin.AbsPluginProcessor
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.crypto.Crypto
import com.oplus.foundation.model.DataItem
import com.oplus.foundation.model.GroupItem
import com.oplus.foundation.utils.BackupPreviewFile
import com.oplus.foundation.utils.ModuleTypeHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class RestoreDataLoader(@JvmField val processor: AbsPluginProcessor, @JvmField val file: File) :
    RestoreLoadDataEngine(processor, file) {

    companion object {
        const val TAG2 = "RestoreLoadDataEngineCompat"
    }

    /**
     * Keeps only APKs whose file name, extension included, appears in list; loadAppConfig appends
     * ".apk" to each package name so the names line up. Files for which getAppItem returns null
     * are dropped, so the result can be shorter than the matched files.
     */
    fun getApkList(list: ArrayList<String>): ArrayList<DataItem> {
        val result = listApkFiles()
        val appParsList = ArrayList<DataItem>()
        for (apkFile in result) {
            val packageName = apkFile.name
            if (list.contains(packageName)) {
                val dataItem = getAppItem(mContext, apkFile.absolutePath)
                if (dataItem != null) {
                    appParsList.add(dataItem)
                    BackupLogger.debugObject(TAG2, "getApkList, item = $dataItem")
                }
            }
        }
        return appParsList
    }

    override fun getFromDataFolder() {
        if (file.absolutePath.contains("MobileBackup")) {
            val backupPreviewFile = BackupPreviewFile(mContext, file)
            val moduleTypes = backupPreviewFile.getItemTypes()
            val itemList = ArrayList<DataItem>()
            for (moduleType in moduleTypes) {
                BackupLogger.verbose(TAG2, "getFromDataFolder, moduleType =  $moduleType")
                // The item count from the preview file is stored in the type field, and every
                // module starts checked.
                val dataItem = DataItem().apply {
                    itemId = backupPreviewFile.itemTypeToKey(moduleType)
                    isChecked = true
                    type = backupPreviewFile.getItemCount(moduleType)
                }
                itemList.add(dataItem)
                BackupLogger.debugObject(TAG2, "getFromDataFolder, dataItem = $dataItem")
            }
            // Clearing first replaces the group's items instead of appending to an earlier load.
            mDataGroup.items.clear()
            mDataGroup.items.addAll(itemList)

            // 加载相对应的appList
            loadAppConfig()
        } else {
            super.getFromDataFolder()
        }
    }

    override fun shouldSkipItem(
        context: Context,
        dataItem: DataItem,
        pictureGroupItem: GroupItem,
        videoGroupItem: GroupItem,
        audioGroupItem: GroupItem
    ): Boolean {

        // Every media type returns true, but only item ids 32, 64 and 96 are added to the picture,
        // audio and video groups; other media ids are prepared and then left out of all three.
        // itemId.toInt() throws NumberFormatException on a non-numeric id.
        if (ModuleTypeHelper.isMediaType(dataItem.itemId)) {
            dataItem.packageName = context.packageName
            val titleResId = ModuleTypeHelper.getTitleResIdFromString(dataItem.itemId)
            if (titleResId != 0) {
                dataItem.title = context.getString(titleResId)
            }
            when (dataItem.itemId.toInt()) {
                32 -> {
                    pictureGroupItem.items.add(dataItem)
                }

                64 -> {
                    audioGroupItem.items.add(dataItem)
                }

                96 -> {
                    videoGroupItem.items.add(dataItem)
                }
            }
            return true
        } else {
            return false
        }
    }

    fun listApkFiles(): ArrayList<File> {
        val result = ArrayList<File>()
        // The App folder sits next to the backup file's parent directory: for /a/b/Data/x,
        // parentFile is /a/b/Data and its parent is /a/b, giving /a/b/App. Only direct children
        // are checked, and a missing folder, a plain file or a null listFiles result gives an
        // empty list.
        val parent = file.parentFile?.parent
        parent?.let {
            it + File.separator + "App"
        }?.let {
            val appDataFile = File(it)
            if (appDataFile.exists() && !appDataFile.isFile) {
                val fileList = appDataFile.listFiles()
                fileList?.let {
                    for (file in fileList) {
                        val extension = BackupFileHelper.getFileExtension(file)
                        if (extension != null && extension.endsWith("apk", true)) {
                            result.add(file)
                        }
                    }
                }
            }
        }
        return result
    }

    fun getFile(): File {

        return file
    }

    fun loadAppConfig() {
        // Returns without touching mAppGroupItem when the backup file has no grandparent
        // directory.
        val parent = file.parentFile?.parent ?: return
        val appConfFilePath = parent + File.separator + "App" + File.separator + file.name + ".conf"
        BackupLogger.debugObject(TAG2, "getDataListFromDb, appConfFilePath = $appConfFilePath")
        val appConfFile = File(appConfFilePath)
        // Without a config file there are no apps to restore, so the app group is emptied.
        if (!appConfFile.exists()) {
            mAppGroupItem.items.clear()
            return
        }

        // The config is passed to Crypto.doDecrypt before it is read as UTF-8 text.
        Crypto.doDecrypt(appConfFile)
        val list = arrayListOf<String>()
        // Only FileNotFoundException is caught; other read errors propagate to the caller.
        try {
            FileInputStream(appConfFile).use {
                it.bufferedReader(Charsets.UTF_8).forEachLine { line ->
                    val packageName = line.trim { it <= ' ' }
                    if (!packageName.contains("versionCode=") && !packageName.contains(",")) {
                        list.add("$packageName.apk")
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            BackupLogger.debug(TAG2, "appConfFile not found")
        }

        // If nothing was listed or no APK matched, mAppGroupItem keeps its previous contents
        // instead of being cleared.
        if (list.isNotEmpty()) {
            val res = getApkList(list)
            if (res.isNotEmpty()) {
                mAppGroupItem.items.clear()
                mAppGroupItem.items.addAll(res)
            }
        }
    }

    fun getProcessor(): AbsPluginProcessor {
        return processor
    }
}
