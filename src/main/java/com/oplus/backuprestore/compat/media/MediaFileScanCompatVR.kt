/*
 * Replaces the single custom broadcast of MediaFileScanCompatVL with one standard
 * ACTION_MEDIA_SCANNER_SCAN_FILE broadcast per directory. These broadcasts are sent without a
 * permission, an explicit component or a scene extra.
 */
package com.oplus.backuprestore.compat.media

import android.content.Intent
import android.net.Uri
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat
import java.io.File

/**
 * 媒体文件扫描兼容类
 */
open class MediaFileScanCompatVR : MediaFileScanCompatVL() {
    companion object{
        const val TAG = "MediaFileScanCompatVR"
    }

    /**
     * 扫描全部媒体文件（包括内置存储及 999 用户对应的路径）；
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
        UsbEnvironmentCompat.getInstance().getExternalPathForId(999)?.let {
            dirList.add(it)
        }

        // Each directory becomes a file Uri. When both paths resolve, two broadcasts go out; a
        // null internal directory leaves only the user 999 path.
        dirList.forEach { dir ->
            val file = File(dir)
            BackupLogger.debugObject(TAG, "mediaScanAll, path:$dir")
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            context.sendBroadcast(intent)
        }
    }
}
