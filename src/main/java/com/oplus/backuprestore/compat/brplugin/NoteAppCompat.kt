package com.oplus.backuprestore.compat.brplugin

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.utils.PathConstants
import java.util.ArrayList

/**
 * 便签兼容代理类
 *
 * 该类封装了对便签功能的兼容性支持，包括版本检测、数据路径获取、备份与恢复逻辑等，
 * 并通过 [INoteAppCompat] 接口与具体实现解耦。
 *
 * @property proxy 便签功能的实现类代理
 *
 * @constructor
 * 构造函数接收一个 [INoteAppCompat] 的实例用于实现具体的兼容逻辑
 */
class NoteAppCompat(val proxy: INoteAppCompat) : INoteAppCompat {
    /**
     * 检查便签数据是否存在
     *
     * @return `true` 表示便签数据存在，`false` 表示不存在
     */
    override fun isNoteDataPresent(): Boolean {
        return proxy.isNoteDataPresent()
    }

    /**
     * 根据文件信息恢复便签数据
     *
     * @param context 应用上下文
     * @param outInfo 包含恢复所需信息的对象
     * @param mode    恢复模式
     * @return 恢复是否成功
     */
    override fun restoreFromFileInfo(
        context: Context,
        outInfo: ApplicationFileInfoWrapper,
        mode: Int
    ): Boolean {
        return proxy.restoreFromFileInfo(context,outInfo,mode)
    }

    /**
     * The constants here name the OnePlus Note provider protocol: method names and Bundle keys
     * must match the ones the note app expects, or calls to it find nothing.
     */
    companion object {

        /**
         * 用于存放便签备份临时文件的路径 (the note app's Android/data folder of this user's storage)
         */
        @JvmStatic
        val BACKUP_TMP_DIR: String
            get() = PathConstants.getUserAppDataPath(PACKAGE_NAME) + "/BackupTmpData"

        /**
         * OnePlus Note 构建号
         */
        const val NOTE_BUILD_CODE: String = "818005"

        /**
         * 内容提供者的 URI 前缀，用于访问便签数据
         */
        const val CONTENT_SCHEME: String = "content://"

        /**
         * OnePlus Note 内容提供者的授权字符串
         */
        const val PROVIDER_AUTHORITY: String = "com.ixlalor.provider.Note"

        /**
         * 笔记内容路径
         */
        const val NOTES_PATH: String = "/notes"

        /**
         * OnePlus Note 应用的包名
         */
        const val PACKAGE_NAME: String = "com.ixlalor.note"

        /**
         * 便签备份数据文件名
         */
        const val BACKUP_FILE_NAME: String = "OnePlusNote.xml"

        /**
         * 复制文件夹的方法名
         */
        const val COPY_FOLDER_METHOD: String = "METHOD_COPY_FOLDER"

        /**
         * 复制文件夹请求 Bundle 数据中源文件夹路径的键名
         */
        const val COPY_FOLDER_SRC_KEY: String = "KEY_COPY_FOLDER_SRC"

        /**
         * 复制文件夹请求 Bundle 数据中目标文件夹路径的键名
         */
        const val COPY_FOLDER_DES_KEY: String = "KEY_COPY_FOLDER_DES"

        /**
         * 便签应用的文件目录
         */
        const val APP_FILES_DIR: String = "/data/user/0/com.ixlalor.note/files"

        /**
         * 便签数据中图片存储的对应目录名称
         */
        const val PICTURE_DIR: String = "picture"

        /**
         * 便签备份数据类型的名称
         */
        const val NOTE_NAME: String = "Note"

        /**
         * OnePlus Note 应用要求的最低 versionCode
         */
        const val MIN_VERSION_CODE: Int = 650

        /**
         * 备份接口方法名
         */
        const val BACKUP_METHOD: String = "METHOD_BACKUP"

        /**
         * 传递到便签应用的用于备份的文件输出路径的Bundle参数键名。
         */
        const val BACKUP_FILENAME_KEY: String = "KEY_BACKUP_FILENAME"

        /**
         * 备份—数量接口方法名
         */
        const val BACKUP_COUNT_METHOD: String = "METHOD_BACKUP_COUNT"

        /**
         * 备份—数量接口方法名键
         */
        const val BACKUP_COUNT_KEY: String = "KEY_BACKUP_COUNT"

        /**
         *获取备份总大小—接口方法名
         */
        const val RESTORE_SIZE_METHOD: String = "METHOD_RESTORE_SIZE"

        /**
         * 获取备份总大小－接口方法名键
         */
        const val RESTORE_TOTAL_SIZE_KEY: String = "KEY_RESTORE_TOTAL_SIZE"

        /**
         * 恢复接口方法名
         */
        const val RESTORE_METHOD: String = "METHOD_RESTORE"

        /**
         * 恢复进度接口方法名
         */
        const val RESTORE_COUNT_METHOD: String = "METHOD_RESTORE_COUNT"

        /**
         * 恢复备份文件键名
         */
        const val RESTORE_FILENAME_KEY: String = "KEY_RESTORE_FILENAME"

        /**
         * 恢复进度接口方法名键
         */
        const val RESTORE_COUNT_KEY: String = "KEY_RESTORE_COUNT"

        /**
         * OnePlus Note URI
         */
        @JvmField
        val NOTE_PROVIDER_URI: Uri = Uri.parse("$CONTENT_SCHEME$PROVIDER_AUTHORITY$NOTES_PATH")

        /**
         * 获取 NoteAppCompat 单例
         *
         * @return [NoteAppCompat] 的单例对象
         */
        @JvmStatic
        fun getInstance(): NoteAppCompat {
            // Holder is a nested object, so the reflective proxy lookup runs only on the first
            // getInstance call; if the proxy class cannot be created or cast, that first call
            // fails.
            return Holder.NOTE_APP_COMPAT
        }

        /**
         * 单例持有者，用于懒加载和实例化 [NoteAppCompat]
         */
        object Holder {
            /**
             * 通过反射获取的 [INoteAppCompat] 实现类代理
             */
            val PROXY = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.brplugin.NoteAppCompatProxy"
            ) as INoteAppCompat

            /**
             * 单例对象
             */
            val NOTE_APP_COMPAT = NoteAppCompat(PROXY)
        }
    }

    /**
     * 判断当前设备是否安装了任一便签应用
     *
     * @return `true` 表示安装了 com.coloros.note 或 com.nearme.note
     */
    fun isAnyNoteInstalled(): Boolean {
        // True when either com.coloros.note (needsNoteRestore) or com.nearme.note
        // (isNoteAppInstalled) is installed; the proxy checks one package in each method.
        return (this.needsNoteRestore() || this.isNoteAppInstalled())
    }

    /**
     * 判断便签数据是否已经就绪
     *
     * @return `true` 表示便签数据已就绪，`false` 表示未就绪
     */
    override fun isNoteDataAvailable(): Boolean {
        return proxy.isNoteDataAvailable()
    }

    /**
     * 检查应用版本是否满足要求
     *
     * @param packageName 应用包名
     * @param minVersionCode 最小支持的版本号
     * @return 是否满足最小版本要求
     */
    override fun isAppVersionAcceptable(packageName: String?, minVersionCode: Long): Boolean {
        return proxy.isAppVersionAcceptable(packageName, minVersionCode)
    }

    /**
     * 获取便签数据路径
     *
     * @param packageName 应用包名
     * @return 便签数据路径
     */
    override fun getNoteDataPath(packageName: String?): String? {
        return proxy.getNoteDataPath(packageName)
    }

    /**
     * 检查是否安装了便签应用
     *
     * @return 是否已安装
     */
    override fun isNoteAppInstalled(): Boolean {
        return proxy.isNoteAppInstalled()
    }

    /**
     * 判断是否需要恢复便签
     *
     * @return 是否需要恢复
     */
    override fun needsNoteRestore(): Boolean {
        return proxy.needsNoteRestore()
    }

    /**
     * 获取便签应用的 ApplicationInfo
     *
     * @return 便签应用的 ApplicationInfo，如果未找到则返回 null
     */
    override fun getNoteApplicationInfo(): ApplicationInfo? {
        return proxy.getNoteApplicationInfo()
    }

    /**
     * 获取备选的便签应用信息
     *
     * @return 备选便签应用的 ApplicationInfo
     */
    override fun getFallbackApplicationInfo(): ApplicationInfo? {
        return proxy.getFallbackApplicationInfo()
    }

    /**
     * 检查便签应用是否有可恢复的文件
     *
     * @param packageName 应用包名
     * @param targetFolders 需要检查的目标文件夹列表
     * @return 是否有可恢复文件
     */
    override fun checkRestorableFiles(packageName: String?, targetFolders: ArrayList<String>?): Boolean {
        return proxy.checkRestorableFiles(packageName, targetFolders)
    }

    /**
     * 判断是否为支持的便签包名
     *
     * @param packageName 待检查的包名
     * @return 是否为有效的便签应用包名
     */
    override fun isNotePackageSupported(packageName: String?): Boolean {
        return proxy.isNotePackageSupported(packageName)
    }

    /**
     * 判断是否支持恢复便签功能
     *
     * @param isAppVersionValid 应用版本是否有效
     * @param packageName 应用包名
     * @param remoteVersion 远程配置的版本号
     * @return 是否支持恢复
     */
    override fun isRestoreAllowed(isAppVersionValid: Boolean, packageName: String?, remoteVersion: Long): Boolean {
        return proxy.isRestoreAllowed(isAppVersionValid, packageName, remoteVersion)
    }

    /**
     * 判断是否为支持的便签包名
     *
     * @param packageName 待检查的包名
     * @return 是否为支持的便签包
     */
    override fun isSupportedNotePackage(packageName: String?): Boolean {
        return proxy.isSupportedNotePackage(packageName)
    }

    /**
     * 判断是否支持基于文件的恢复功能
     *
     * @param packageName 便签包名
     * @param targetFolders 需要恢复的目标文件夹列表
     * @return 是否支持恢复
     */
    override fun canRestoreWithFiles(packageName: String?, targetFolders: ArrayList<String>?): Boolean {
        return proxy.canRestoreWithFiles(packageName, targetFolders)
    }

    /**
     * 根据备份版本号判断当前便签版本是否兼容
     *
     * @param packageName 便签包名
     * @param backupVersion 备份时的便签版本号
     * @return 是否版本兼容
     */
    override fun isVersionMatch(packageName: String?, backupVersion: Int): Boolean {
        return proxy.isVersionMatch(packageName, backupVersion)
    }

    /**
     * 检查便签数据是否准备就绪
     *
     * @return 是否准备好
     */
    override fun isNoteDataReady(): Boolean {
        return proxy.isNoteDataReady()
    }

    /**
     * 判断传入包名的便签应用状态
     *
     * @param packageName 便签应用包名
     * @return 判断结果
     */
    override fun isNoteUninstalled(packageName: String?): Boolean {
        return proxy.isNoteUninstalled(packageName)
    }

    /**
     * 判断包名是否为需要处理的便签包名（包括 OnePlus 便签）
     *
     * @param packageName 便签包名
     * @return 是否为便签包名
     */
    fun isNoteBackupPackage(packageName: String?): Boolean {
        // Unlike isNoteUninstalled alone, this also accepts com.ixlalor.note through
        // isOnePlusNotePackage, so the OnePlus package counts as a backup package even when the
        // proxy does not claim it.
        return proxy.isNoteUninstalled(packageName) || isOnePlusNotePackage(packageName)
    }

    /**
     * 获取支持的便签应用包名
     *
     * @return 便签应用包名
     */
    override fun getNotePackageName(): String {
        return proxy.getNotePackageName()
    }

    /**
     * 根据传入的包名获取对应的便签包名
     *
     * @param source 包名
     * @return 对应的便签包名，不匹配时为 null
     */
    override fun getNoteActivity(source: String?): String? {
        return proxy.getNoteActivity(source)
    }

    /**
     * Forwards to the proxy, which returns com.coloros.note only while that package is installed,
     * and null otherwise.
     */
    override fun getNoteDataDirectory(): String? {
        return proxy.getNoteDataDirectory()
    }

    /**
     * 判断是否为OnePlus官方便签包名
     *
     * @param packageName 待检查的包名
     * @return 是否为支持的OnePlus便签包
     */
    fun isOnePlusNotePackage(packageName: String?): Boolean {
        // Constant first, so a null packageName gives false.
        return PACKAGE_NAME == packageName
    }
}
