/*
 * Holds an app's package name, label, version and sizes; allDataSize is recomputed on every read
 * from the two mutable data fields.
 */
package com.oplus.melsaren.file.scan.entity

import kotlin.jvm.JvmField

data class ApkInfo(
    @JvmField
    val packageName: String,
    @JvmField
    val codeSize: Long,
    @JvmField
    var dataDataSize: Long,
    @JvmField
    var androidDataSize: Long,
    @JvmField
    val label: String,
    @JvmField
    var versionCode: Long,
    @JvmField
    var versionName: String
) {

    val allDataSize: Long
        get() = dataDataSize + androidDataSize

}
