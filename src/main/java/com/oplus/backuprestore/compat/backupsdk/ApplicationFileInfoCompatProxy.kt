/*
 * Reads application file info stored in a Bundle under a given key and turns it into an
 * ApplicationFileInfoWrapper, whichever of three parcelable types was stored. The single-value
 * read and the list read apply the same type check to each value. A wrapper is returned as it is,
 * and either ApplicationFileInfo class is copied field by field into a new wrapper by one of two
 * converters. The two converters differ only in the version they record.
 */
package com.oplus.backuprestore.compat.backupsdk

import android.os.Bundle
import android.os.Parcelable
import com.coloros.backup.sdk.v2.common.utils.ApplicationFileInfo
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 此类作用:将不同类型的 ApplicationFileInfo 统一转换为 ApplicationFileInfoWrapper
 */
class ApplicationFileInfoCompatProxy : IApplicationFileInfoCompat {
    companion object {
        const val TAG = "ApplicationFileInfoCompatProxy"
    }

    override fun getApplicationFileInfo(
        bundle: Bundle?,
        key: String?
    ): ApplicationFileInfoWrapper? {
        // A null bundle or key returns null, the same result as a missing or unsupported value, so
        // callers cannot tell these cases apart.
        if (bundle == null || key == null) {
            return null
        }
        val result: Parcelable? = bundle.getParcelable(key)
        // Unsupported parcelable types return null here without logging, unlike the list method,
        // which logs them.
        return when (result) {
            is ApplicationFileInfoWrapper -> {
                result
            }

            is ApplicationFileInfo -> {
                convertV2ToWrapper(result)
            }

            is com.oplus.backup.sdk.common.utils.ApplicationFileInfo -> {
                convertToWrapper(result)
            }

            else -> {
                null
            }
        }
    }

    /**
     * The v2 type supplies no version of its own, so every wrapper built from it is marked as
     * version 1.
     */
    fun convertV2ToWrapper(info: ApplicationFileInfo): ApplicationFileInfoWrapper {
        return ApplicationFileInfoWrapper().also {
            it.mPackageName = info.mPackageName
            it.mApkFileSrc = info.mApkFileSrc
            it.mApkFileDest = info.mApkFileDest
            it.mDataFileSrc = info.mDataFileSrc
            it.mDataFileSplit = info.mDataFileSplit
            it.mDataReplace = info.mDataReplace
            it.mObbFolder = info.mObbFolder
            it.mExFolder = info.mExFolder
            it.mExTargetFolder = info.mExTargetFolder
            it.mSize = info.mSize
            it.mApplicationInfo = info.mApplicationInfo
            it.mBackupPath = info.mBackupPath
            it.version = 1
        }
    }

    /**
     * Copies the same fields as convertV2ToWrapper, but keeps the source's own mVersion instead of
     * the fixed 1.
     */
    fun convertToWrapper(info: com.oplus.backup.sdk.common.utils.ApplicationFileInfo): ApplicationFileInfoWrapper {
        return ApplicationFileInfoWrapper().also {
            it.mPackageName = info.mPackageName
            it.mApkFileSrc = info.mApkFileSrc
            it.mApkFileDest = info.mApkFileDest
            it.mDataFileSrc = info.mDataFileSrc
            it.mDataFileSplit = info.mDataFileSplit
            it.mDataReplace = info.mDataReplace
            it.mObbFolder = info.mObbFolder
            it.mExFolder = info.mExFolder
            it.mExTargetFolder = info.mExTargetFolder
            it.mSize = info.mSize
            it.mApplicationInfo = info.mApplicationInfo
            it.mBackupPath = info.mBackupPath
            it.version = info.mVersion
        }
    }

    override fun getApplicationFileInfoList(
        bundle: Bundle?,
        key: String?
    ): List<ApplicationFileInfoWrapper>? {
        if (bundle == null || key == null) {
            return null
        }
        // A missing key makes getParcelableArrayList return null, and that null is passed back
        // rather than an empty list. An empty stored list gives an empty result.
        val result: List<Parcelable>? = bundle.getParcelableArrayList<Parcelable>(key)
        return if (result != null) {
            ArrayList<ApplicationFileInfoWrapper>().also { list ->
                for (item in result) {
                    if (item is ApplicationFileInfoWrapper) {
                        list.add(item)
                    } else if (item is ApplicationFileInfo) {
                        list.add(convertV2ToWrapper(item))
                    } else if (item is com.oplus.backup.sdk.common.utils.ApplicationFileInfo) {
                        list.add(convertToWrapper(item))
                    } else {
                        // Items of other types are logged and dropped, so the result can be
                        // shorter than the stored list. For example, three stored items with one
                        // unsupported item yield two wrappers, still in their original order.
                        BackupLogger.warn(TAG, "getCompatibleApplicationFileInfo, not support type: $item")
                    }
                }
            }
        } else {
            null
        }
    }

}
