/*
 * Describes one file to transfer: where it comes from, its length, where it is saved on the
 * receiving phone, and how it is sent. The sending options are bits in flag, alongside the socket
 * and the position the file goes out on. The companion constants are distinct single bits,
 * combined with addFlags and tested by hasFlag, checkMd5, isStream or the static helpers, and each
 * of these needs every bit of its mask set. A tar task also carries a lazily created list of the
 * small files packed in it, and any task may carry string extras such as package name, token and
 * split index.
 */
package com.oplus.melsaren.file.transfer

import android.annotation.SuppressLint
import android.net.Uri
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FileInfo {
    companion object {
        private const val TAG = "FileInfo"

        /**
         * 以Stream的形式发送
         */
        const val FLAG_STREAM = 1 shl 4

        /**
         * 接收到文件后需要解压
         */
        const val FLAG_UN_TAR = 1 shl 10

        /**
         * 使用Tar的方式压缩后再进行发送
         */
        const val FLAG_USE_TAR = 1 shl 8

        /**
         * APK文件优先发送标识
         */
        const val FLAG_PRIORITY_APK_FILE = 1 shl 11

        /**
         * 文件优先发送标识
         */
        const val FLAG_PRIORITY_FILE = 1 shl 7

        /**
         * 需要对文件进行MD5校验
         */
        const val FLAG_CHECK_MD5 = 1 shl 3

        /**
         * 发送的目标路径是相对路径
         */
        const val FLAG_RELATIVE_PATH = 1 shl 1
        const val FLAG_RELATIVE_PATH_INTERNAL_SDCARD = 1 shl 2

        /**
         * 使用FD的方式发送
         */
        const val FLAG_USE_FD = 1 shl 6

        /**
         * 是否携带额外的信息
         */
        const val FLAG_CONTAIN_EXTRA_INFO = 1 shl 5

        /**
         * 0x1000 and 0x2000 are bits 12 and 13, above all the shifted flags, so they never overlap
         * them.
         */
        const val FLAG_TYPE_END = 0x1000
        const val FLAG_TYPE_PRE_TAR_FILE = 0x2000


        /**
         * 记录文件最后修改时间的key值
         */
        const val KEY_FILE_LAST_MODIFY_TIME = "last_modify_time"

        /**
         * 额外信息的key值
         */
        const val EXTRA_KEY_PACKAGE_NAME = "packageName"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_IS_SPLIT_APK = "is_split_apk"
        const val EXTRA_SPLIT_COUNT = "split_count"
        const val EXTRA_SPLIT_INDEX = "split_index"


        /**
         * 判断是否包含额外的信息
         */
        @JvmStatic
        public fun isContentExtraInfo(flag: Int): Boolean {
            // Infix and binds tighter than ==, so this reads (flag and mask) == mask; for flag
            // 0x21 the masked value is 0x20, giving true.
            return flag and FLAG_CONTAIN_EXTRA_INFO == FLAG_CONTAIN_EXTRA_INFO
        }

        @JvmStatic
        fun isUntarFlag(flag: Int): Boolean {
            return flag and FLAG_UN_TAR == FLAG_UN_TAR
        }

        @JvmStatic
        fun isRelativeFlagForInternalPath(flag: Int): Boolean {
            // Both relative bits are needed: flag 6 gives true, while flag 2 alone gives false.
            return flag and FLAG_RELATIVE_PATH == FLAG_RELATIVE_PATH && flag and FLAG_RELATIVE_PATH_INTERNAL_SDCARD == FLAG_RELATIVE_PATH_INTERNAL_SDCARD
        }

        /**
         * 是否需要使用分享FD的方式发送
         */
        @JvmStatic
        fun isSendUseFd(info: FileInfo?): Boolean {
            // A null info counts as not using FD.
            return (info != null && ((info.flag and FLAG_USE_FD) == FLAG_USE_FD))
        }
    }

    /**
     * 数据源类型
     */
    var source: Int = 0

    /**
     * 文件的长度
     */
    var length: Long = 0

    /**
     * 文件的uri地址
     */
    var uri: Uri? = null

    /**
     * 文件数量
     */
    var fileCount = 1
        get() = if (isTarFile) field else 1

    /**
     * 客户端恢复保存到SD卡中的路径
     */
    var targetSDCardCacheFilePath: String? = null


    /**
     * 文件标识
     */
    var flag: Int = 0

    /**
     * 文件备份真正发送的时间点。
     */
    var sentTime: Long = 0

    /**
     * 压缩包中的小文件列表
     */
    private var mTarSmallFiles: MutableList<String>? = null

    /**
     * 发送的文件
     */
    var file: File? = null

    /**
     * target file save path on phone.
     */
    var targetPath: String

    /**
     * 此文件由哪个Socket发出
     */
    var sendSocketIndex = 0

    /**
     * 此次的FileInfo在自己的发送的Socket中位于第几个位置
     */
    var indexInSocket = 0

    /**
     * 该任务是否是压缩包文件
     */
    var isTarFile: Boolean = false

    /**
     * 是否跳过保存文件到文件系统
     */
    var isSkipSaveFile: Boolean = false

    /**
     * 额外的信息
     */
    private var extraInfo: ConcurrentHashMap<String, String>? = null

    /**
     * 重发次数
     */
    var resendCount = 0

    var lastModifiedTime: Long = 0

    var token: String? = null

    constructor(targetPath: String) {
        this.targetPath = targetPath
    }

    constructor(targetPath: String, fd: File?) : this(targetPath) {
        file = fd
    }

    fun markAsTarFile() {
        isTarFile = true
    }


    /**
     * Every bit of the argument must be set: with flag 6, hasFlag(2) is true and hasFlag(10) is
     * false, and hasFlag(0) is always true.
     */
    fun hasFlag(flag: Int): Boolean {
        return (this.flag and flag) == flag
    }

    /**
     * Bits can only be added here; dropping one needs a direct assignment to flag.
     */
    fun addFlags(flag: Int) {
        this.flag = this.flag or flag
    }


    /**
     * The list is created on the first add, and duplicates are kept in insertion order.
     */
    @Synchronized
    fun addTarSmallFile(fp: String) {
        if (mTarSmallFiles == null) {
            mTarSmallFiles = CopyOnWriteArrayList()
        }
        mTarSmallFiles!!.add(fp)
    }

    /**
     * The list is set back to null, so getTarSmallFileList then returns null rather than an empty
     * list.
     */
    @Synchronized
    fun clearTarSmallFiles() {
        mTarSmallFiles?.let {
            it.clear()
            mTarSmallFiles = null
        }
    }

    val checkMd5: Boolean
        get() = (flag and FLAG_CHECK_MD5) == FLAG_CHECK_MD5

    /**
     * Replaces rather than merges: the old extras are cleared first, and a null map leaves an
     * empty, non-null map. Entries with a null key or value, possible from Java callers, are
     * dropped because ConcurrentHashMap refuses nulls.
     */
    @SuppressLint("NewApi")
    @Synchronized
    fun setExtraInfo(infoMap: MutableMap<String, String>?) {
        if (extraInfo == null) {
            extraInfo = ConcurrentHashMap()
        }
        extraInfo?.let {
            extraInfo?.clear()
        }
        infoMap?.forEach { (key, value) ->
            if (key != null && value != null) {
                extraInfo?.put(key, value)
            }
        }
    }


    /**
     * Returns the live map, not a copy; it is null until setExtraInfo is first called.
     */
    fun getExtraInfo(): MutableMap<String, String>? {
        return extraInfo
    }

    /**
     * The SD-card cache path wins when it is set; otherwise the target path is used.
     */
    val realFileSavePath: String
        get() = targetSDCardCacheFilePath ?: targetPath

    @Synchronized
    fun getTarSmallFileList(): MutableList<String>? {
        return mTarSmallFiles
    }

    val isStream: Boolean
        get() = (flag and FLAG_STREAM) == FLAG_STREAM

    fun increaseResendCount() {
        ++resendCount
    }


    /**
     * The whole text, extras included, goes through BackupLogger.mask before it is returned.
     */
    override fun toString(): String {
        val useCheckMd5 = checkMd5
        return BackupLogger.mask(
            "FileInfo" + ":(" + source + ", " + length + ", " + file + ", " + targetPath + ",flag:" + flag + ",cMd5:" + useCheckMd5 + ",extra: " + extraInfo
                    + ",sIndx:" + sendSocketIndex + ",fIndx:" + indexInSocket + ")"
        )
    }
}
