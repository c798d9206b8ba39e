/*
 * Requests media scans by broadcasting the MEDIA_SCANNER_SCAN_FILE action for the external storage
 * roots reported by UsbEnvironmentCompat. scanFile and scanPathWithType do nothing, and scanByType
 * ignores sceneType, scanning the same roots for every scene.
 */
package com.oplus.backuprestore.compat.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat
import java.io.File

class MediaFileScanCompatV113 : IMediaFileScanCompat {

    companion object {
        const val LOG_TAG = "MediaFileScanCompatV113"
    }

    /**
     * The context is fetched on first use, so it only has to be available by the time scanByType
     * first sends a broadcast.
     */
    val appContext: Context by lazy { SdkCompatO2OSApplication.getAppContext() }

    override fun scanFile(path: String) = Unit

    override fun scanByType(sceneType: Int) {
        val pathList = mutableListOf<String>()
        // Each root is added only when its lookup returns non-null. If both are null, no broadcast
        // is sent. If both give the same path, that path is broadcast twice.
        UsbEnvironmentCompat.getInstance().getExternalSdDirectory()?.let { pathList.add(it.absolutePath) }
        UsbEnvironmentCompat.getInstance().getExternalPath()?.let { pathList.add(it) }
        for (path in pathList) {
            val file = File(path)
            BackupLogger.d(LOG_TAG, "mediaScanAll, path:$path")
            val mediaScanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            // Uri.fromFile builds a file-scheme Uri from the root directory path, so each
            // broadcast names a whole storage root rather than a single file.
            mediaScanIntent.data = Uri.fromFile(file)
            appContext.sendBroadcast(mediaScanIntent)
        }
    }

    override fun scanPathWithType(path: String?, sceneType: Int) = Unit
}
