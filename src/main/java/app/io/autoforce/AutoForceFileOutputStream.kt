/*
 * A FileOutputStream whose close first forces written data and metadata to the storage device and
 * then closes the stream. The closed flag is set under the lock, so only the first close call does
 * the work and later calls return at once. A failed force is logged as a warning with a shortened
 * stack trace and does not stop the stream from closing.
 */
package app.io.autoforce

import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException

/**
 * FileOutputStream Auto Force.
 */
class AutoForceFileOutputStream : FileOutputStream {

    @JvmField
    val lock = Any()

    @Volatile
    @JvmField
    var closed = false

    @JvmOverloads
    constructor(file: File, append: Boolean = false) : super(file, append)

    @JvmOverloads
    constructor(name: String, append: Boolean = false) : super(name, append)

    constructor(fdObj: FileDescriptor) : super(fdObj)

    @Throws(IOException::class)
    override fun close() {
        synchronized(lock) {
            if (closed) {
                return
            }
            closed = true
        }
        val result = kotlin.runCatching {
            if (channel.isOpen()) {
                channel.force(true)
            }
        }
        result.exceptionOrNull()?.let {
            BackupLogger.warn(
                TAG,
                "force error:${it.message}. ${
                    BackupLogger.formatStackTrace(
                        TAG,
                        it.stackTrace,
                        STACK_DEPTH
                    )
                }"
            )
        }
        super.close()
    }

    companion object {
        const val TAG = "FileOutputStreamAutoForce"
        /**
         * Number of stack frames passed to formatStackTrace for the warning text.
         */
        const val STACK_DEPTH = 8
    }
}
