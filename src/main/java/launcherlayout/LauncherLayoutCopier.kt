package launcherlayout

import android.content.Context
import com.oplus.backuprestore.common.utils.FileUtils
import java.io.File

/**
 * Writes a launcher's home screen layout out of a copy of its data directory.
 */
class LauncherLayoutCopier {
    /**
     * Copies the layout databases (the "databases" folder of the data copy at dataPath) into
     * destPath; false when the copy holds none.
     */
    fun copy(context: Context, dataPath: String, destPath: String): Boolean {
        val databases = File(dataPath, "databases")
        // isDirectory is checked first, so a data copy without a databases folder returns false
        // and copyFolder is never called.
        return databases.isDirectory && FileUtils.copyFolder(databases.path, destPath)
    }
}
