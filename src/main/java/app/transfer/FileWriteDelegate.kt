/*
 * Wraps a FileDataWriter as a FilterMessage and delegates every writer method to it. It also
 * carries the urgent flag, the send record and the target flag, and copies its token from the
 * record at construction.
 */
package app.transfer

import app.chain.FilterMessage
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.processor.SendFileRecord

class FileWriteDelegate(
    private val writeFileData: FileDataWriter,
    val urgent: Boolean,
    val sendFileRecord: SendFileRecord,
    val target: Boolean
) : FilterMessage(), FileDataWriter by writeFileData {
    var version: Version? = null

    init {
        token = sendFileRecord.token
    }

    override fun toString(): String {
        return super.toString() + "urgent= $urgent tar = $target"
    }
}
