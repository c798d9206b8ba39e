/*
 * Extends the per-directory scan of MediaFileScanCompatVR so that it also covers the external path
 * of each reserved user id, instead of the single user 999 path. The id list comes from
 * UserIdProvider: reservedIdsCompat on a debuggable device, reservedIds otherwise. All paths are
 * collected first, and then each one gets its own broadcast through the inherited lazy context.
 * scanPathWithType and scanFile are inherited unchanged.
 */
package com.oplus.backuprestore.compat.media

import android.content.Intent
import android.net.Uri
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.UserIdProvider
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.io.File

/**
 * 媒体文件扫描兼容类
 */
class MediaFileScanCompatV161 : MediaFileScanCompatVR() {
    companion object{
        const val TAG = "MediaFileScanCompatV161"
    }

    /**
     * 扫描全部媒体文件（包括内置存储及各用户对应的路径）；
     * 逐个目录发送系统媒体扫描广播；
     *
     * @param sceneType Int 场景类型；
     */
    override fun scanByType(sceneType: Int) {
        val dirList = ArrayList<String>()
        val internalSdDir = UsbEnvironmentCompat.getInstance().getInternalSdDirectory()
        internalSdDir?.let {
            dirList.add(it.absolutePath)
        }

        // A user id whose external path resolves to null adds nothing, so the list only grows by
        // the ids that map to a real path.
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            UserIdProvider.reservedIdsCompat.forEach {
                UsbEnvironmentCompat.getInstance().getExternalPathForId(it)?.let { path ->
                    dirList.add(path)
                }
            }
        } else {
            UserIdProvider.reservedIds.forEach {
                UsbEnvironmentCompat.getInstance().getExternalPathForId(it)?.let { path ->
                    dirList.add(path)
                }
            }
        }

        // If the internal directory and two user paths resolve, three broadcasts go out; an empty
        // list sends none.
        dirList.forEach { dir ->
            val file = File(dir)
            BackupLogger.debugObject(TAG, "mediaScanAll, path:$dir")
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            context.sendBroadcast(intent)
        }
    }
}
