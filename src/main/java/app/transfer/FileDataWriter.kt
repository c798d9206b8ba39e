package app.transfer

import com.oplus.foundation.utils.Version
import com.oplus.melsaren.file.transfer.FileInfo
import java.io.IOException
import java.nio.channels.WritableByteChannel

/**
 * 文件传输服务写入文件内容接口。
 */
interface FileDataWriter {
    /**
     * 是否写入完成。
     * @return true:所有数据都写入到磁盘。false:写入过程中。
     */
    fun isComplete(): Boolean

    /**
     * 准备写入的文件的基本信息。
     *
     * @param paredVersion Version对象，包含使用的协议版本信息，
     *        例如Version(3,0,0) 使用的是3.0.0协议发送的。
     * @param token String对象，文件的token
     * @param urgent 布尔值，是否后台发送的紧急文件
     * @return FileInfo对象，包含文件路径、总大小等信息。
     *         如果文件解析失败，则返回null。
     */
    @Throws(IOException::class)
    fun prepareFileInfo(paredVersion: Version, token: String, urgent: Boolean): FileInfo?

    /**
     * 设置是否已经暂停写入文件。
     *
     * @param paused 是否暂停。true:暂停写入。false:继续写入。
     */
    fun setPaused(paused: Boolean)

    /**
     * @return 是否已经暂停写入文件。true:暂停写入。false:未暂停。
     */
    fun isPaused(): Boolean

    /**
     * 取消文件写入
     */
    fun setCancelled(isCancelled: Boolean)

    /**
     * 写入文件内容
     * @param info [FileInfo]对象，文件的基本信息。
     * @param socketChannel [WritableByteChannel]对象，用于写出的通道。
     * @param size 写入文件内容的字节长度
     * @param onTop 布尔值，是否后台发送的紧急文件
     */
    @Throws(IOException::class)
    fun writeFileDataToOutPut(info: FileInfo, socketChannel: WritableByteChannel, size: Int, onTop: Boolean = false)
}
