/*
 * Holds live photo settings, with defaults: disabled, version 1, supportOsVersionStart 34 and a
 * 10-second merge timeout.
 */
package backup.config2

data class LivePhotoConfig(
    var enabled: Boolean = false,
    var version: Int = 1,
    var supportOsVersionStart: Int = 34,
    var mergeTimeoutSec: Int = DEFAULT_MERGE_TIMEOUT_SEC
) {
    companion object {
        const val DEFAULT_MERGE_TIMEOUT_SEC = 10
    }
}
