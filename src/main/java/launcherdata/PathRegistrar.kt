package launcherdata

import android.content.Context

/**
 * Keeps the folder the launcher's data was last restored from.
 */
object PathRegistrar {
    const val PREFS = "launcher_restore"
    const val KEY_PATH = "restore_path"

    @JvmStatic
    fun register(context: Context, path: String) {
        // apply updates the in-memory value at once and writes to disk later, so a read in this
        // process sees it straight away.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply()
    }
}
