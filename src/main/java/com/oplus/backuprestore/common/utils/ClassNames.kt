/*
 * Holds fixed fully qualified names as plain strings: one package name and three application class
 * names, exposed as static getters for Java callers.
 */
package com.oplus.backuprestore.common.utils

object ClassNames {
    @JvmStatic
    val packageName: String = "com.ixlalor.backuprestore"

    @JvmStatic
    val osCompatColorApplication: String = "com.oplus.backuprestore.compat.OSCompatColorApplication"

    @JvmStatic
    val sdkBaseApplication: String = "com.oplus.backuprestore.compat.SdkBaseApplication"

    @JvmStatic
    val sdkCompatColorOsApplication: String = "com.oplus.backuprestore.compat.SdkCompatColorOSApplication"
}
