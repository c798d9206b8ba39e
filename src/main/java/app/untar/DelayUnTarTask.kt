package app.untar

import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * File import thread
 * 延后导入任务 可设置支持跳过 [isSkipEnabled]
 *
 * @param receivedTarFilesQueue Files waiting to be imported
 * @param waitTarFileLock Thread lock, blocking idle thread that retrieves task
 * @param unTarFileCount File count info
 * 文件导入线程
 */
class DelayUnTarTask(
    receivedTarFilesQueue: ConcurrentLinkedDeque<UnTarFileTaskManager.UnTarTask>,
    waitTarFileLock: Any,
    unTarFileCount: Map<String, AtomicInteger>?,
) : UnTarFileTask(receivedTarFilesQueue, waitTarFileLock, unTarFileCount) {

    /**
     * Delay tasks always enable skipping
     * */
    override val isSkipEnabled = true
}
