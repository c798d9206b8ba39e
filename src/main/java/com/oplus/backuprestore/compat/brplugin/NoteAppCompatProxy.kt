package com.oplus.backuprestore.compat.brplugin

import android.content.Context
import android.content.pm.ApplicationInfo
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.util.ArrayList

/**
 * 便签应用兼容代理
 *
 * 该类实现 [INoteAppCompat] 接口，对各个备份/恢复过程中与“便签”相关的逻辑
 * 做统一封装，避免主流程耦合过多平台细节。
 *
 * 涉及的便签包名：`com.coloros.note` 与 `com.nearme.note`
 */
class NoteAppCompatProxy : INoteAppCompat {

    /**
     * 检查便签数据是否存在
     *
     * @return 始终返回 `true`
     */
    override fun isNoteDataPresent(): Boolean {
        return true
    }

    /**
     * 根据文件信息恢复便签内容
     *
     * @param context 应用上下文
     * @param outInfo 文件信息包装器
     * @param source 数据来源标识
     * @return 始终返回 `false`
     */
    override fun restoreFromFileInfo(
        context: Context,
        outInfo: ApplicationFileInfoWrapper,
        source: Int
    ): Boolean {
        return false
    }

    /**
     * 检查应用版本是否满足最低要求
     *
     * 对 `com.nearme.note` 会同时检查 `com.coloros.note` / `com.nearme.note` 两个包名的版本，
     * 任一满足即可；对 `com.coloros.note` 只检查其自身版本。
     *
     * @param packageName 应用包名
     * @param minVersion 最低支持的版本号
     * @return 是否满足最低版本要求
     */
    override fun isAppVersionAcceptable(packageName: String?, minVersion: Long): Boolean {
        // Packages outside the proxy's note set are never blocked here: both the else branch and
        // the fall-through return true.
        if (isNoteUninstalled(packageName)) {
            if (isNotePackageSupported(packageName)) {
                // 两个包的版本都低于要求时才不满足
                return !((this.getPackageVersionCode(COLOROS_NOTE_PACKAGE) < minVersion) &&
                        (this.getPackageVersionCode(NEARME_NOTE_PACKAGE) < minVersion))
            } else if (isSupportedNotePackage(packageName)) {
                // A missing package reads as -2, so com.coloros.note fails any minVersion above -2
                // when it is not installed.
                val coloROSVersion = this.getPackageVersionCode(COLOROS_NOTE_PACKAGE)
                return coloROSVersion >= minVersion
            }
        } else {
            return true
        }
        return true
    }

    /**
     * 获取指定应用包名对应的便签包名
     *
     * - 传入 `com.ixlalor.note` 时，返回 `com.coloros.note`
     * - 其他情况返回空串
     *
     * @param packageName 包名
     * @return 对应的便签包名
     */
    override fun getNoteDataPath(packageName: String?): String {
        // Maps only com.ixlalor.note to com.coloros.note; any other input, null included, gives an
        // empty string, not null.
        if ("com.ixlalor.note" == packageName) {
            return "com.coloros.note"
        } else {
            return ""
        }
    }

    /**
     * 检查是否安装了 `com.nearme.note`
     *
     * @return 是否已安装
     */
    override fun isNoteAppInstalled(): Boolean {
        return PackageManagerCompat.getInstance().isAnyPackageInstalled(
            NEARME_NOTE_PACKAGE
        )
    }

    /**
     * 判断是否需要执行便签数据恢复
     *
     * - 安装了 `com.coloros.note` 时返回 true
     *
     * @return 是否需要恢复
     */
    override fun needsNoteRestore(): Boolean {
        return PackageManagerCompat.getInstance().isAnyPackageInstalled(
            COLOROS_NOTE_PACKAGE
        )
    }

    /**
     * 获取便签应用 ApplicationInfo
     *
     * @return `com.coloros.note` 的 ApplicationInfo，未找到时为 null
     */
    override fun getNoteApplicationInfo(): ApplicationInfo? {
        return PackageManagerCompat.getInstance().getApplicationInfo(
            COLOROS_NOTE_PACKAGE
        )
    }

    /**
     * 获取备选的便签的 ApplicationInfo
     *
     * @return `com.nearme.note` 的 ApplicationInfo，未找到时为 null
     */
    override fun getFallbackApplicationInfo(): ApplicationInfo? {
        return PackageManagerCompat.getInstance().getApplicationInfo(
            NEARME_NOTE_PACKAGE
        )
    }

    /**
     * 检查便签应用是否有可恢复的文件
     *
     * @return 始终返回 `false`
     */
    override fun checkRestorableFiles(packageName: String?, noteFiles: ArrayList<String>?): Boolean {
        return false
    }

    /**
     * 判断包名是否为 `com.nearme.note`
     *
     * @param packageName 包名
     * @return 是否是便签包名
     */
    override fun isNotePackageSupported(packageName: String?): Boolean {
        return NEARME_NOTE_PACKAGE == packageName
    }

    /**
     * 判断是否允许执行恢复
     *
     * - 三方手机时，禁止恢复
     * - 新手机没有便签时，禁止恢复
     * - `com.nearme.note`：任一便签版本不高于目标版本即允许
     * - `com.coloros.note`：其版本不高于目标版本才允许
     *
     * @param enabled       新手机是否有便签
     * @param packageName   目标便签包名
     * @param targetVersion 目标版本
     * @return 是否允许恢复
     */
    override fun isRestoreAllowed(enabled: Boolean, packageName: String?, targetVersion: Long): Boolean {
        // The device check comes first, so a blocked device is refused before the note state or
        // versions are read.
        val thirdPhone = DeviceUtilCompat.getInstance().isDeviceEncrypted()
        if (thirdPhone) {
            BackupLogger.w(TAG, "isColorNoteCanBackup false, is third phone")
            return false
        }
        if (!enabled) {
            BackupLogger.w(TAG, "isColorNoteCanBackup false, new phone not has note")
            return false
        }
        if (this.isNoteUninstalled(packageName)) {
            if (this.isNotePackageSupported(packageName)) {
                // Uses <=, the reverse of isAppVersionAcceptable: restore is allowed when an
                // installed version is not newer than targetVersion. A missing package reads as
                // -2, which passes any targetVersion of -2 or more.
                return (this.getPackageVersionCode(COLOROS_NOTE_PACKAGE) <= targetVersion) ||
                        (this.getPackageVersionCode(NEARME_NOTE_PACKAGE) <= targetVersion)
            } else if (this.isSupportedNotePackage(packageName)) {
                val coloROSVersion = this.getPackageVersionCode(COLOROS_NOTE_PACKAGE)
                return coloROSVersion <= targetVersion
            }
        }
        // Packages that are not note packages, and note packages matched by neither branch, are
        // allowed.
        return true
    }

    /**
     * 判断包名是否为 `com.coloros.note`
     *
     * @param packageName 包名
     * @return 是否是便签包名
     */
    override fun isSupportedNotePackage(packageName: String?): Boolean {
        return COLOROS_NOTE_PACKAGE == packageName
    }

    /**
     * 根据便签文件路径集合判断恢复是否可用
     *
     * @param packageName 包名
     * @param noteFiles 目标文件夹列表
     * @return 始终返回 `false`
     */
    override fun canRestoreWithFiles(packageName: String?, noteFiles: ArrayList<String>?): Boolean {
        return false
    }

    /**
     * 判断已备份的数据版本是否与当前实现匹配
     *
     * @param packageName 包名
     * @param version 备份数据时的版本号
     * @return 始终返回 `false`
     */
    override fun isVersionMatch(packageName: String?, version: Int): Boolean {
        return false
    }

    /**
     * 检查便签数据是否已经就绪
     *
     * @return 始终返回 `false`
     */
    override fun isNoteDataReady(): Boolean {
        return false
    }

    /**
     * 判断传入包名的便签应用状态
     *
     * @param packageName 包名
     * @return 判断结果
     */
    override fun isNoteUninstalled(packageName: String?): Boolean {
        // True only for one of the two note packages that is not on the phone (the user removed the note app).
        return (isNotePackageSupported(packageName) || isSupportedNotePackage(packageName)) &&
            !PackageManagerCompat.getInstance().isAnyPackageInstalled(packageName!!)
    }

    /**
     * 获取支持的便签包名
     *
     * @return 便签包名
     */
    override fun getNotePackageName(): String {
        return COLOROS_NOTE_PACKAGE
    }

    /**
     * 根据传入的包名获取对应的便签包名
     *
     * @param packageName 包名
     * @return 匹配到的便签包名，不匹配时为 null
     */
    override fun getNoteActivity(packageName: String?): String? {
        if (COLOROS_NOTE_PACKAGE == packageName) {
            return COLOROS_NOTE_PACKAGE
        } else if (NEARME_NOTE_PACKAGE == packageName) {
            return NEARME_NOTE_PACKAGE
        }
        return null
    }

    /**
     * 获取当前便签数据目录
     *
     * - 若安装了 `com.coloros.note`：返回该包名
     * - 否则：返回 null
     *
     * @return 数据目录名或包名
     */
    override fun getNoteDataDirectory(): String? {
        if (this.needsNoteRestore()) {
            return COLOROS_NOTE_PACKAGE
        }
        return null
    }

    /**
     * 获取指定包名的版本号
     *
     * @param packageName 包名
     * @return packageName的版本号，未找到时为-2
     */
    fun getPackageVersionCode(packageName: String): Int {
        val info = PackageManagerCompat.getInstance().getPackageInfo(packageName)
        // -2 marks "not installed", so >= checks against a non-negative minimum fail and <= checks
        // pass. Reads the legacy int versionCode.
        return info?.versionCode ?: -2
    }

    /**
     * 检查便签数据是否可用
     *
     * @return 是否可用
     */
    override fun isNoteDataAvailable(): Boolean {
        // Needs both Android 11 or later and com.coloros.note installed; either one missing gives
        // false.
        return SdkVersionUtils.isAndroid11OrLater() && this.needsNoteRestore()
    }

    companion object {
        /** 日志标签 */
        const val TAG: String = "NoteAppCompatProxy"

        /**
         * 便签包名 com.nearme.note
         */
        const val NEARME_NOTE_PACKAGE: String = "com.nearme.note"

        /**
         * 便签包名 com.coloros.note
         */
        const val COLOROS_NOTE_PACKAGE: String = "com.coloros.note"
    }
}
