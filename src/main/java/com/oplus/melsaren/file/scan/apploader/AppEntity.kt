/*
 * Holds one app as a package name and user ID, defaulting to user 0.
 */
package com.oplus.melsaren.file.scan.apploader

data class AppEntity(
    val packageName: String,
    val userID: Int = 0
)
