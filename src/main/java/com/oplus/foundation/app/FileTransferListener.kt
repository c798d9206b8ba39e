/*
 * FileUtils permission callback whose fields must be set first: it stores each failed path with
 * packageName and sessionId, and reports processed file counts for folder.
 */
package com.oplus.foundation.app

import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.melsaren.db.MelsaRenDatabase
import app.transfer.db.UpdatePath
import app.remaintime.RemainTimeManager

class FileTransferListener : FileUtils.PermissionCallback {
    var sessionId = 0
    var folder: String = ""
    var packageName: String = ""

    override fun onPermissionFailed(path: String, type: Int, errorCode: Int) {
        // Without a package name the failure is not recorded.
        if (packageName.isEmpty()) {
            return
        }
        val updatePath = UpdatePath(path, packageName, sessionId, type, errorCode)
        MelsaRenDatabase.insertUpdatePath(updatePath)
    }

    override fun onFilesProcessed(filesCount: Int) {
        if (folder.isNotEmpty() && folder.isNotEmpty()) {
            RemainTimeManager.decreaseAppAndroidDataRemainTime(folder, filesCount)
        }
    }
}
