/*
 * Sends explicit broadcasts to a receiver in the media provider package so that it rescans storage
 * after a backup-related scene. Both scan methods put under SCENE_KEY an action string that
 * sceneTypeToAction picks from scene numbers 1 to 6. They send with the permission OSCompatBase
 * returns. scanByType packs the internal directory and user 999's external path into one
 * "multiDir" list, while scanPathWithType sends a single "singleDir". The lazily fetched app
 * context is shared with MediaFileScanCompatVR and MediaFileScanCompatV161, which override only
 * scanByType.
 */
package com.oplus.backuprestore.compat.media

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat

open class MediaFileScanCompatVL : IMediaFileScanCompat {

    /**
     * 扫描广播所用的键、各场景对应的取值及接收组件；
     */
    companion object {
        const val TAG = "MediaFileScanCompatVL"
        const val SCENE_KEY = "scanScene"
        const val FLAG_KEY = "scanFlag"

        const val ACTION_BACKUP_COMPLETE = "com.coloros.backuprestore_backup_complete"
        const val ACTION_DELETE_RECORD_INTERNAL = "com.coloros.backuprestore_delete_backup_record_scan_internal"
        const val ACTION_DELETE_RECORD_EXTERNAL = "com.coloros.backuprestore_delete_backup_record_scan_external"
        const val ACTION_NEW_PHONE_CLONE_COMPLETE = "com.coloros.backuprestore_new_phone_clone_complete"
        const val ACTION_PC_ASSISTANT_RESTORE_COMPLETE = "com.coloros.backuprestore_pc_asistant_restore_complete"
        const val ACTION_ICLOUD_IMPORT_COMPLETE = "com.coloros.backuprestore_icloud_import_complete"

        const val MEDIA_PROVIDER_PACKAGE = "com.android.providers.media"
        const val OPPO_MEDIA_RECEIVER_CLASS = "com.oppo.media.OppoMediaReceiver"
    }

    /**
     * 扫描全部媒体文件（包括内置存储及 999 用户对应的路径）；
     * 通过广播交给媒体提供者一次性扫描；
     *
     * @param sceneType Int 场景类型；
     */
    override fun scanByType(sceneType: Int) {
        BackupLogger.debugObject(TAG, "mediaScanAll sceneType $sceneType")

        // Either path may be null and is then left out; if both are null, the broadcast still goes
        // out with an empty list.
        val dirList = ArrayList<String>()
        val internalSdDir = UsbEnvironmentCompat.getInstance().getInternalSdDirectory()
        internalSdDir?.let {
            dirList.add(it.absolutePath)
        }
        UsbEnvironmentCompat.getInstance().getExternalPathForId(999)?.let {
            dirList.add(it)
        }

        // One broadcast carries every directory, unlike the subclasses, which send one per
        // directory.
        val intent = Intent("oplus.intent.action.MEDIA_SCAN_ALL")
        intent.putExtra(FLAG_KEY, 15)
        intent.putStringArrayListExtra("multiDir", dirList)
        // An unknown scene type such as 7 makes sceneTypeToAction throw IllegalArgumentException
        // here, so nothing is sent.
        intent.putExtra(SCENE_KEY, sceneTypeToAction(sceneType))
        // The explicit component limits delivery to that one receiver in the media provider
        // package.
        intent.component = ComponentName(MEDIA_PROVIDER_PACKAGE, OPPO_MEDIA_RECEIVER_CLASS)

        context.sendBroadcast(intent, OSCompatBase.getInstance().getSafePermission())
    }

    /**
     * 扫描指定路径 [path] 并带上 [sceneType] 类型；
     *
     * @param path String? 媒体文件目录；
     * @param sceneType Int 场景类型；
     */
    override fun scanPathWithType(path: String?, sceneType: Int) {
        // A null or empty path returns before anything is logged or sent.
        if (TextUtils.isEmpty(path)) return
        BackupLogger.debugObject(TAG, "mediaScan $path , sceneType $sceneType")

        val intent = Intent("oplus.intent.action.MEDIA_SCAN_ALL")
        val bundle = Bundle()
        bundle.putInt(FLAG_KEY, 15)
        bundle.putString("singleDir", path)
        // 只有场景 3（删除外置存储的备份记录）按外置存储扫描
        bundle.putBoolean("isInternalStorage", sceneType != 3)
        // The bundle is merged first and the scene extra is added afterwards, so the intent
        // carries the flag, the directory, the storage kind and the scene together.
        intent.putExtras(bundle)
        intent.putExtra(SCENE_KEY, sceneTypeToAction(sceneType))
        intent.component = ComponentName(MEDIA_PROVIDER_PACKAGE, OPPO_MEDIA_RECEIVER_CLASS)

        context.sendBroadcast(intent, OSCompatBase.getInstance().getSafePermission())
    }

    /**
     * 扫描指定文件或文件夹[path]，VL版本不支持
     *
     * @param path 文件或文件夹路径
     */
    override fun scanFile(path: String) {
        /*不支持*/
    }

    /**
     * Resolved on first use and then reused by every scan call in this class and its subclasses.
     */
    val context: Context by lazy {
        SdkCompatColorOSApplication.getAppContext()
    }

    /**
     * For example, scene 3 maps to ACTION_DELETE_RECORD_EXTERNAL, the same scene that
     * scanPathWithType marks as external storage.
     */
    fun sceneTypeToAction(sceneType: Int) = when (sceneType) {
        1 -> ACTION_BACKUP_COMPLETE
        2 -> ACTION_DELETE_RECORD_INTERNAL
        3 -> ACTION_DELETE_RECORD_EXTERNAL
        4 -> ACTION_NEW_PHONE_CLONE_COMPLETE
        5 -> ACTION_PC_ASSISTANT_RESTORE_COMPLETE
        6 -> ACTION_ICLOUD_IMPORT_COMPLETE
        else -> throw IllegalArgumentException("not support this sceneType:$sceneType")
    }

}
