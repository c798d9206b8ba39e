/*
 * Replaces a file path with the one RomUpdateListManager maps it to for the local OS version
 * number, and logs the swap. With no local version or no mapping the path stays as it is. It
 * always returns false, so the chain never ends here.
 */
package app.debug

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.romupdate.RomUpdateListManager

class RomUpdatePathMigrateInterceptor : MigrateInterceptor {

    override fun intercept(migrateFile: MigrateFile): Boolean {
        VersionUtils.getLocalVersion()?.let {
            val path = RomUpdateListManager.getReplacePath(
                migrateFile.filePath,
                it.osVersionInt
            )
            if (path != null) {
                BackupLogger.debugObject(
                    name,
                    "intercept, original path:" + migrateFile.filePath + " replacePath =" + path
                )
                migrateFile.filePath = path
            }
        }
        return false
    }

    override val name: String
        get() = InterceptorNames.getSimpleName(this)
}
