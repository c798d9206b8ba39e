/*
 * Maps paths under the public clone root onto the internal clone root, and marks thumbnail-cache
 * files so they are skipped.
 */
package app.debug

import app.clone.stats.PathConstants
import java.util.Locale
import java.util.regex.Pattern

class ThumbnailPathInterceptor : MigrateInterceptor {

    private val thumbnailPattern = Pattern.compile("(/storage/emulated/\\d+/(pictures|movies|music)/\\.thumbnails)/.*?")
    override fun intercept(migrateFile: MigrateFile): Boolean {
        // A public-root path is rewritten and returns false without the thumbnail check being run.
        return if (migrateFile.filePath.startsWith(PathConstants.publicCloneRootDir)) {
            //公有克隆目录直接映射到内部克隆目录
            migrateFile.filePath = migrateFile.filePath.replace(PathConstants.publicCloneRootDir, PathConstants.internalCloneRootDir)
            false
        } else {
            // The match runs on a lowercased copy, and matches() needs the whole path to fit. For
            // example, "/storage/emulated/0/Pictures/.thumbnails/a.jpg" sets isSkipSaveFile and
            // returns true.
            if(thumbnailPattern.matcher(migrateFile.filePath.lowercase(Locale.ROOT)).matches()){
                migrateFile.isSkipSaveFile = true;
                return true;
            }
            return false;
        }
    }

    override val name: String
        get() = InterceptorNames.getSimpleName(this)
}
