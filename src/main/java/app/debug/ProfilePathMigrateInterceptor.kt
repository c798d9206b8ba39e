/*
 * Rewrites the file's path with PathConvertCompat's convertPath and always returns false, so it
 * never reports an interception.
 */
package app.debug

import com.oplus.backuprestore.compat.pathconvert.PathConvertCompat

class ProfilePathMigrateInterceptor : MigrateInterceptor {
    companion object {
        const val TAG = "ProfilePathMigrateInterceptor"
    }

    override fun intercept(migrateFile: MigrateFile): Boolean {
        migrateFile.filePath = PathConvertCompat.getInstance().convertPath(migrateFile.filePath);
        return false
    }

    override val name: String
        get() = InterceptorNames.getSimpleName(this)
}
