package launcherdata

import android.net.Uri
import pluginutils.BackupPathUtils

/**
 * Where the launcher's restored data is found and whom the restore tells.
 */
object ProviderUris {
    /** The launcher's settings provider, which takes the "widgets restored" call. */
    @JvmStatic
    fun contentUri(): Uri = Uri.parse("content://net.oneplus.launcher.settings")

    /** The data folder inside the launcher's backup folder, as the backup names it. */
    @JvmStatic
    fun dataFileName(): String = BackupPathUtils.getAppDataFolderName()
}
