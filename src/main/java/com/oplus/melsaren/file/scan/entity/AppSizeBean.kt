/*
 * Accumulates size totals for one package and user, with every stored field marked for Gson
 * serialization. The three add methods synchronize on the bean, so concurrent callers can grow one
 * total; resetSize zeroes those totals without that lock.
 */
package com.oplus.melsaren.file.scan.entity

import com.google.gson.annotations.Expose

data class AppSizeBean(
    @Expose val packageName: String?,
    @Expose val userId: Int = 0
) {

    /**
     * versionCode is not a primary-constructor parameter, so it is set after delegation.
     */
    constructor(packageName: String?, versionCode: Long, userId: Int) : this(packageName, userId) {
        this.versionCode = versionCode
    }

    @Expose
    var versionCode: Long = 0

    @Expose
    var apkSize: Long = 0

    @Expose
    var dataDataSize: Long = 0

    @Expose
    var androidDataSize: Long = 0

    @Expose
    var sdcardExtendDataSize: Long = 0

    /**
     * Both values are fixed at construction; a null packageName with userId 0 gives key "null_0".
     */
    val isMainApp: Boolean = userId == 0

    val key: String = "${packageName}_${userId}"

    @Synchronized
    fun addAndroidDataSize(size: Long) {
        androidDataSize += size
    }

    @Synchronized
    fun addDataDataSize(size: Long) {
        dataDataSize += size
    }

    @Synchronized
    fun addExtendFolderSize(size: Long) {
        sdcardExtendDataSize += size
    }

    fun resetSize() {
        androidDataSize = 0
        dataDataSize = 0
        sdcardExtendDataSize = 0
    }
}
