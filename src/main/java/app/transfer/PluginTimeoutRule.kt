/*
 * Mutable per-plugin timeouts for preview, backup, restore and cancel. Each default is written as
 * seconds times 1000, for example 30 * 1000 = 30000 for preview and 120000 for backup and restore.
 */
package app.transfer

data class PluginTimeoutRule(
    var pluginId: String = "",
    var previewTimeout: Int = DEFAULT_PREVIEW_TIMEOUT,
    var backupTimeout: Int = DEFAULT_BACKUP_TIMEOUT,
    var restoreTimeout: Int = DEFAULT_RESTORE_TIMEOUT,
    var cancelTimeout: Int = DEFAULT_CANCEL_TIMEOUT
) {
    companion object {
        const val DEFAULT_PREVIEW_TIMEOUT = 30 * 1000
        const val DEFAULT_BACKUP_TIMEOUT = 120 * 1000
        const val DEFAULT_RESTORE_TIMEOUT = 120 * 1000
        const val DEFAULT_CANCEL_TIMEOUT = 60 * 1000
    }
}
