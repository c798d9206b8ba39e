/*
 * Turns a downloaded gzip file into a SQLite database file and checks that it opens. process()
 * first gunzips the SourceDownRet's temporary file into a path built from the config's id, version
 * and type. It then opens the result read-only and closes it again, returning whether that worked
 * together with the database path. The isInitializing flag is claimed in decompress and released
 * in onConfigure, so the two run in that order on one instance. execute() and enqueue() pass the
 * work to a lazily built DatabaseHandleCloudLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import java.io.File
import java.io.IOException
import android.database.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 下载得到的数据库文件是一个被gzip压缩过的文件, 因此需要先将其`解压`,
 * 解压后得到的文件方可以打开为Sqlite数据库
 */
internal class DatabaseHandleCloudTask(
        private val dirConfig: DirConfig,
        private val data: SourceDownRet,
        private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, Pair<Boolean, String>> {

    /**
     * 数据库是否正在初始化
     */
    private var isInitializing = AtomicBoolean(false)

    /**
     * Resolved on first access; throws NullPointerException if the SourceDownRet carries no
     * updateConfig.
     */
    private val configItem by lazy { data.updateConfig!! }

    /**
     * 配置数据库文件路径
     */
    private fun databasePath() =
            dirConfig.filePath(configItem.configId!!, configItem.configVersion!!, configItem.configType!!)

    /**
     * 本方法用以对已下载的数据库文件进行`解压`操作
     */
    private fun decompress(inData: SourceDownRet): File? {
        // Invalid data returns null at once, which process() turns into a false result without
        // touching any file.
        if (inData?.isDataValid() == true) {
            stat?.setStep(2)
            val databasePath = databasePath()
            val tempConfigFile = File(databasePath)
            // On a fresh instance the flag is false, so the compare-and-set succeeds and the
            // database is rewritten from the download; the skip path runs only while the flag is
            // still held and the file exists.
            if (isInitializing.compareAndSet(false, true) || !tempConfigFile.exists()
            ) {
                tempConfigFile.parentFile?.let {
                    if (!it.exists()) {
                        //创建目录
                        it.mkdirs()
                    }
                }
                try {
                    val sink = toBuffer(tempConfigFile.toSink())
                    // The source is read through gzip, so a download that is not gzip data throws,
                    // is reported through stat and yields null.
                    val source = toGzip(File(inData.tempConfigFile!!).toSource())
                    sink.writeAll(source)
                    sink.flush()
                    sink.close()
                    source.close()
                    //删除原来的压缩文件
                    File(inData.tempConfigFile).delete()
                } catch (e: Exception) {
                    stat?.onException(e)
                    return null
                }

                return tempConfigFile
            }
            // 数据库文件已存在, 只删除下载的临时文件
            val downloadedFile = File(inData.tempConfigFile)
            if (downloadedFile.exists()) {
                downloadedFile.delete()
            }
            return tempConfigFile
        }

        return null
    }

    /**
     * 本方法用以对已解压的数据库文件进行`配置`操作: 设为可写并尝试打开
     */
    private fun onConfigure(databaseFile: File): Boolean {
        if (databaseFile.exists()) {
            stat?.setStep(3)
            try {
                databaseFile.setWritable(true)
                // A read-only open is enough to show the file is a readable database; the handle
                // is closed right after.
                val sqLiteDatabase =  SQLiteDatabase.openDatabase(databaseFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)

                isInitializing.set(false)

                if (sqLiteDatabase.isOpen){
                    sqLiteDatabase.close()
                    stat?.setStep(4, databasePath())
                    return true
                }
            }catch (e: SQLException) {
                // The flag is also released on failure, so a later decompress call can claim it
                // again.
                isInitializing.set(false)
                stat?.onException(e)
            }
        }

        return false
    }

    /**
     * 当前对象的id
     */
    override fun configId(): String {
        return configItem.configId
    }

    /**
     * 以异步的方式执行任务:
     * 1. 对数据库进行解压
     * 2. 对数据库进行配置
     */
    fun enqueue(callback: Callback<Pair<Boolean, String>>) {
        logic.enqueue(callback)
    }

    @Throws(IOException::class)
    fun execute(): Pair<Boolean, String> {
        return logic.execute()
    }

    private val logic by lazy { DatabaseHandleCloudLogic(this) }

    /**
     * 任务进程:
     * 1. 解压任务
     * 2. 配置任务
     */
    override fun process(): Pair<Boolean, String> {
        val decompress = decompress(data)
        val onConfigure = if (decompress != null) {
            onConfigure(decompress)
        } else {
            false
        }
        // The path is returned even on failure, so callers must check the Boolean before using it.
        val path = databasePath()
        return Pair(onConfigure, path)
    }

}
