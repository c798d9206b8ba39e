package app.debug

import com.oplus.backuprestore.compat.pathconvert.PathConvertCompat

class ProfilePathMigrateInterceptor : MigrateInterceptor {
    companion object {
        const val TAG = "ProfilePathMigrateInterceptor"
    }

    override fun intercept(migrateFile: MigrateFile): Boolean {
        // The path is always rewritten in place. Returning false lets later interceptors see the
        // converted path.
        migrateFile.filePath = PathConvertCompat.getInstance().convertProfilePath(migrateFile.filePath);
        return false
    }

    override fun getName(): String {
        return InterceptorNames.getSimpleName2(this)
    }
}
