/*
 * Handles setAppOpsMode by passing the package, user, mode and reason to
 * OplusActivityManager.executeResPreload. The logs call this step preloadApp, and failures are
 * logged, not thrown.
 */
package com.oplus.backuprestore.compat.app

import android.app.OplusActivityManager
import com.oplus.backuprestore.common.utils.BackupLogger
import java.lang.reflect.InvocationTargetException

open class ActivityManagerCompatVR : ActivityManagerCompatVQ() {

    companion object {
        private const val TAG = "ActivityManagerCompatVR"
    }

    override fun setAppOpsMode(pkgName: String, userId: Int, opMode: Int, reason: String?) {
        // A new manager is built for every call, outside the try block, so a failure in the
        // constructor is not caught here.
        val manager = OplusActivityManager()
        try {
            BackupLogger.debugObject(TAG, "preloadApp : $pkgName")
            manager.executeResPreload(pkgName, userId, opMode, reason)
        } catch (e: InvocationTargetException) {
            // For a reflective failure the wrapped target exception is logged, not the wrapper.
            BackupLogger.warn(TAG, "preloadApp InvocationTargetException:" + e.targetException)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "preloadApp exception:$e")
        }
    }
}
