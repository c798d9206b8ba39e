/*
 * Holds the version string that AppLog puts into its tag prefix.
 */
package app.utils

/**
 * 版本号管理
 */
object VersionInfo {
    const val VERSION = "1.0.6"
}
