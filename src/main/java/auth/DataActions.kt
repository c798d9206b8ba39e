/*
 * Public action names for save, load and cache clearing.
 */
package auth

object DataActions {
    const val ACTION_SAVE: String = "SAVE"
    const val ACTION_LOAD: String = "LOAD"
    const val ACTION_CLEAR_CACHE: String = "CLEAR_CACHE"
}
