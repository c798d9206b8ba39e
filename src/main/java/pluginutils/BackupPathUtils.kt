package pluginutils

import app.clone.stats.PathConstants

/**
 * Names inside a plugin's backup folder.
 */
object BackupPathUtils {
    /**
     * The folder an app's data directory is copied to, appended straight to the plugin's folder:
     * "/data/data", the layout the app-data cache of the apps plugin uses too.
     */
    @JvmStatic
    fun getAppDataFolderName(): String = PathConstants.DATA_DATA_PATH
}
