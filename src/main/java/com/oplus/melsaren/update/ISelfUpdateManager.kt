/*
 * Declares the self-update operations: check for an update, start or cancel a download in a given
 * coroutine scope, and read the current download info.
 */
package com.oplus.melsaren.update

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import kotlinx.coroutines.CoroutineScope

interface ISelfUpdateManager : ReflectClassNameInstance {

    suspend fun checkUpdate()

    fun startDownload(scope: CoroutineScope, requestCode: Int, reason: Int)

    suspend fun cancelDownload()

    fun getDownloadInfo(): DownloadInfo2?
}
