/*
 * Receives a backup's steps from BackupEngine: start, then the data descriptor if the service
 * returns one, then finish with result code and error text.
 */
package backup

import android.os.Bundle
import android.os.ParcelFileDescriptor

import com.aldenex.transfersdk.AbFileFormatException

interface BackupCallback {
    fun onBackupStart(dataType: Int, args: Bundle)

    /**
     * If this throws, the engine catches it and reports the backup as failed (result 1).
     */
    @Throws(AbFileFormatException::class)
    fun onBackupData(dataType: Int, args: Bundle, fd: ParcelFileDescriptor)

    fun onBackupFinished(dataType: Int, args: Bundle, resultCode: Int, errorDesc: String?)
}
