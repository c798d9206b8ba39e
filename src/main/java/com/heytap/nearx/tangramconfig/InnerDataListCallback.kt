/*
 * Handles a downloaded config file by optionally unzipping it, reading its text, and passing the
 * raw JSON plus a Gson-parsed list of clazz instances to the callback, along with version info
 * taken from ctrl.dirConfig. needDelete is a shared flag: the file that was read is deleted
 * afterwards only while it is true, and this code clears it when unzipping yields nothing so the
 * download is kept. Any exception is logged and reported through onError with code -1.
 */
package com.heytap.nearx.tangramconfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.util.UnzipUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.jvm.internal.Ref

class InnerDataListCallback(
        private val callback: AbsJSonCallBack?,
        private val isZip: Boolean,
        private val ctrl: TangramConfigCtrl,
        private val needDelete: Ref.BooleanRef,
        private val configCodes: String,
        private val clazz: Class<out Any>) : (File) -> Unit {
    override fun invoke(tmpFile: File) {
        var outPutStr = ""
        var targetFile: File? = null
        try {
            // An empty download is reported as error -1 with no exception, and nothing is deleted
            // because targetFile is still null.
            if (tmpFile.length() == 0L) {
                callback?.onError(-1, null)
                return
            }
            targetFile = tmpFile
            if (isZip) {
                val unZipFile = UnzipUtils.unAFileZip(tmpFile)
                if (unZipFile == null || !unZipFile.exists()) {
                    // nothing was unpacked: read and keep the downloaded file
                    needDelete.element = false
                } else {
                    ctrl.logger.d("Create", "解压后的文件:$unZipFile")
                    targetFile = unZipFile
                }
            }
            val info = ConfigVersionInfo(
                    configCodes, 2, ctrl.dirConfig.configVersion(configCodes),
                    ctrl.dirConfig.configMaxVersion(configCodes),
                    ctrl.dirConfig.productVersion())
            // Lines are joined without separators, so line breaks are dropped from the text; use
            // closes the reader even when parsing throws.
            BufferedReader(FileReader(targetFile)).use { reader ->
                reader.readLine()?.let { i ->
                    var line: String? = i
                    while (line != null) {
                        outPutStr += line
                        line = reader.readLine()
                    }
                }
                if (outPutStr.isEmpty()) {
                    ctrl.logger.i("CloudConfig", "getJSonConfig方法中未获取有效数据，请检查设置...")
                    callback?.onOriginData(outPutStr, info)
                } else {
                    callback?.onOriginData(outPutStr, info)
                    // Builds the runtime type List<clazz> so Gson creates elements of that class
                    // instead of generic maps.
                    val type = TypeToken.getParameterized(MutableList::class.java, clazz).type
                    ctrl.logger.i("CloudConfig", "getJSonConfig E : $type")
                    val bean: List<Any> = Gson().fromJson(outPutStr, type)
                    callback?.onConfigDataList(bean, info)
                }
            }
            if (targetFile != null && targetFile.exists() && needDelete.element) {
                targetFile.delete()
            }
        } catch (ex: Throwable) {
            ctrl.logger.d("CloudConfig",
                    "CloudConfig 解析数据 ${ex.localizedMessage} ${ex.message}" + "${ex.stackTrace}")
            callback?.onError(-1, ex)
        } finally {
            // Also runs after the delete above; the exists check then skips a second attempt, and
            // after an exception it removes the read file unless needDelete was cleared.
            if (targetFile != null && targetFile.exists() && needDelete.element) {
                targetFile.delete()
            }
        }
    }
}
