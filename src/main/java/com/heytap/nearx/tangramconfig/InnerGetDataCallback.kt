/*
 * Handles a downloaded config file by optionally unzipping it, concatenating its lines, and
 * passing the raw text and a single Gson-parsed clsName instance to the callback with version info
 * from ctrl.dirConfig. The file that was read is deleted afterwards only while the shared
 * needDelete flag is true; the flag is cleared when unzipping produces nothing, so the downloaded
 * file is read and kept. Exceptions are logged and reported through onError with code -1.
 */
package com.heytap.nearx.tangramconfig

import com.google.gson.Gson
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.util.UnzipUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.jvm.internal.Ref

class InnerGetDataCallback(
        private val callback: AbsJSonCallBack?,
        private val isZip: Boolean,
        private val ctrl: TangramConfigCtrl,
        private val needDelete: Ref.BooleanRef,
        private val configCodes: String,
        private val clsName: Class<out Any>) : (File) -> Unit {
    override fun invoke(tmpFile: File) {
        var outPutStr = ""
        var targetFile: File? = null
        try {
            // An empty download gives error -1 with no exception, and nothing is deleted.
            if (tmpFile.length() == 0L) {
                callback?.onError(-1, null)
                return
            }
            targetFile = tmpFile
            if (isZip) {
                // targetFile is reassigned to the unzip result, so it is null or missing when
                // unzipping yields nothing.
                targetFile = UnzipUtils.unAFileZip(tmpFile)
                if (targetFile == null || !targetFile.exists()) {
                    ctrl.logger.i("Create",
                            "文件名:" + targetFile!!.name + " 文件大小:" + targetFile.length())
                    // nothing was unpacked: read and keep the downloaded file
                    needDelete.element = false
                    // Falls back to the downloaded file, which is kept because needDelete was just
                    // cleared.
                    targetFile = tmpFile
                } else {
                    ctrl.logger.i("Create", "解压后的文件:$targetFile")
                }
            }
            val info = ConfigVersionInfo(
                    configCodes, 2, ctrl.dirConfig.configVersion(configCodes),
                    ctrl.dirConfig.configMaxVersion(configCodes),
                    ctrl.dirConfig.productVersion())
            // Lines are concatenated without separators; use closes the reader even when parsing
            // throws.
            BufferedReader(FileReader(targetFile)).use { reader ->
                reader.readLine()?.let { i ->
                    var line: String? = i
                    while (line != null) {
                        outPutStr += line
                        line = reader.readLine()
                    }
                }

                if (outPutStr.isEmpty()) {
                    ctrl.logger.d("Create", "getJSonConfig方法中未获取有效数据，请检查设置...")
                    callback?.onOriginData(outPutStr, info)
                } else {
                    callback?.onOriginData(outPutStr, info)
                    // Gson maps the whole text into one instance of clsName; malformed JSON throws
                    // and is reported through onError.
                    val bean = Gson().fromJson(outPutStr, clsName)
                    callback?.onConfigData(bean, info)
                }
            }
            if (targetFile!!.exists() && needDelete.element) {
                targetFile.delete()
            }
        } catch (ex: Throwable) {
            ctrl.logger.d("CloudConfig",
                    "CloudConfig 解析数据 ${ex.localizedMessage} ${ex.message}" + "${ex.stackTrace}")
            callback?.onError(-1, ex)
        } finally {
            // Also runs after a caught exception, so the file that was read is removed on failure
            // unless needDelete was cleared.
            if (targetFile != null && targetFile.exists() && needDelete.element) {
                targetFile.delete()
            }
        }
    }
}
