/*
 * Prepares backup data for restore and counts its SMS and MMS records. isTransferNeeded and
 * isTransferNeededForRoot parse the plugin uniqueID as an int and pass a root directory to
 * transferByType. That routes ids 272, 1 and 2 to the call log, contact and SMS converters. Each
 * converter decrypts a fixed file under the root into a matching path under the temp directory
 * through Crypto.doDecrypt and returns whether output was produced. The path helpers choose
 * between a MobileBackup directory layout and one with per-type folder names from
 * ModuleTypeHelper.
 */
package com.oplus.foundation.utils

import android.annotation.SuppressLint
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.crypto.Crypto
import crypto.CryptoFileUtils
import sms.backup.SmsItem
import sms.backup.VmsgXmlParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlin.jvm.JvmStatic

object TransferBackupDataManager {

    private const val TEMP_DIR_NAME = "temp"
    private const val MOBILE_BACKUP_DIR = "MobileBackup"
    private const val CALL_LOG_DIR = "OnePlusCallLogBR"
    private const val CALL_LOG_FILE = "OnePlusCallLog.xml"
    private const val MMS_BACKUP_FILE = "mms_backup.xml"
    private const val TAG = "TransferBackupDataManger"

    /**
     * 获取插件的创建时的路径
     */
    @JvmStatic
    fun getPluginBackupPath(pluginInfo: PluginInfo, isReplaceBackUpPath: Boolean = true): String {
        // The temp root is joined to the package name with no separator added, and uniqueID
        // follows as a sub-directory; with isReplaceBackUpPath false, the last name of backupPath
        // is appended below that.
        val root = CryptoFileUtils.getTempRootPath() + pluginInfo.packageName + File.separator + pluginInfo.uniqueID
        if (!isReplaceBackUpPath) {
            return root + File.separator + File(pluginInfo.backupPath).name
        }
        return root
    }

    @JvmStatic
    fun getCategoryDirectory(file: File, isSms: Boolean, dataType: Int): File? {
        val dir = file.absolutePath
        var contactDir: File? = null
        // Under a MobileBackup path only the Sms folder is returned, and null comes back when
        // isSms is true; elsewhere the folder is named by the type name for dataType.
        if (dir.contains(MOBILE_BACKUP_DIR)) {
            if (!isSms) {
                contactDir = File(file, "Sms")
            }
        } else {
            contactDir = File(file, ModuleTypeHelper.getTypeName(dataType))
        }

        return contactDir
    }

    @JvmStatic
    fun getCallRecordDirectory(file: File): File {
        val dir = file.absolutePath
        // Call logs sit in CALL_LOG_DIR in the MobileBackup layout and in the folder named for
        // type 272 otherwise.
        return if (dir.contains(MOBILE_BACKUP_DIR)) {
            File(file, CALL_LOG_DIR)
        } else {
            File(file, ModuleTypeHelper.getTypeName(272))
        }
    }

    /**
     * 检查是否需要转换
     */
    @SuppressLint("LongLogTag")
    @Throws(IOException::class)
    @JvmStatic
    fun isTransferNeeded(pluginInfo: PluginInfo, tmpPath: String): Boolean {
        BackupLogger.v(TAG, "checkNeedTransfer restorePath：${pluginInfo.rootPath}, uniqueID:${pluginInfo.uniqueID}")
        // Integer.parseInt throws NumberFormatException for a non-numeric uniqueID; it is not
        // caught here.
        return transferByType(File(pluginInfo.rootPath), Integer.parseInt(pluginInfo.uniqueID), tmpPath)
    }

    @SuppressLint("LongLogTag")
    @Throws(IOException::class)
    @JvmStatic
    fun isTransferNeededForRoot(pluginInfo: PluginInfo, rootPath: String, tmpPath: String): Boolean {
        BackupLogger.v(TAG, "checkNeedTransfer restorePath：${pluginInfo.rootPath}, rootPath：$rootPath, uniqueID:${pluginInfo.uniqueID}")
        // Works like isTransferNeeded but reads from the given rootPath instead of the plugin's
        // own rootPath.
        return transferByType(File(rootPath), Integer.parseInt(pluginInfo.uniqueID), tmpPath)
    }

    fun getMmsCount(file: File): Int {
        val newMmsFile = File(file, "Sms${File.separator}$MMS_BACKUP_FILE")
        val backUpTempMmsFile = File(file, "Sms${File.separator}${MMS_BACKUP_FILE}temp")
        var count = 0

        if (!newMmsFile.exists()) {
            BackupLogger.d(TAG, "getMmsCount newMmsFile not exists!!")
            return 0
        }

        // Decryption writes into a temp sibling file; when it reports failure, the original file
        // is parsed as it is.
        val srcFileXML = if (Crypto.doDecrypt(newMmsFile, backUpTempMmsFile)) backUpTempMmsFile else newMmsFile

        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val xpp = factory.newPullParser()
            xpp.setInput(FileInputStream(srcFileXML), "UTF-8")
            var eventType = xpp.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only the count attribute of the first Root start tag is read, and parsing stops
                // there; any exception is logged and 0 is returned.
                if (eventType == XmlPullParser.START_TAG && xpp.name == "Root") {
                    count = xpp.getAttributeValue(null, "count").toInt()
                    break
                }
                eventType = xpp.next()
            }

            backUpTempMmsFile.delete()
        } catch (e: Exception) {
            BackupLogger.ef(TAG, "getMmsCount(), error : ", e)
        }
        return count
    }

    fun getSmsCount(file: File): Int {
        val smsFile = File(file, "Sms${File.separator}sms.vmsg")
        val tmpFile = File(file, "Sms${File.separator}sms.vmsgtemp")
        var count = 0
        if (!smsFile.exists()) {
            BackupLogger.d(TAG, "getSmsCount smsFile not exists!!")
            return 0
        }

        // As with MMS, a successfully decrypted temp copy is parsed instead of the original, and
        // the count comes from VmsgXmlParser.parse; reader errors are not caught here.
        val srcFile = if (Crypto.doDecrypt(smsFile, tmpFile)) tmpFile else smsFile
        srcFile.bufferedReader().use {
            count = VmsgXmlParser.getInstance().parse(it)
        }

        return count
    }

    /**
     * 根据不同的Type转换不同的数据出来
     */
    @SuppressLint("LongLogTag")
    @Throws(IOException::class)
    private fun transferByType(path: File, type: Int, tempdir: String): Boolean {
        // Any other type returns false, so only call log, contact and SMS data are converted.
        return when (type) {
            272 -> {
                transferCallRecordFile(path, tempdir)
            }
            1 -> {
                transferContactFile(path, tempdir)
            }
            2 -> {
                transferSmsFile(path, tempdir)
            }
            else -> {
                false
            }
        }
    }

    /**
     * 转换联系人数据
     */
    fun transferContactFile(file: File, tmpPath: String): Boolean {
        val srcFileVcf = File(file, "Contact${File.separator}contact.vcf")
        val dstFileVcf = File(tmpPath, "Contact${File.separator}contact.vcf")

        // Unlike the call log converter, there is no plain-copy fallback, so the result is only
        // whether decryption succeeded.
        val isTransferred = Crypto.doDecrypt(srcFileVcf, dstFileVcf)

        return isTransferred
    }

    /**
     * 转换通话记录
     */
    @SuppressLint("LongLogTag")
    fun transferCallRecordFile(file: File, tmpPath: String): Boolean {
        val srcFileXml = File(file, CALL_LOG_DIR + File.separator + CALL_LOG_FILE)
        val targetFileXml = File(tmpPath, "CallRecord" + File.separator + "callrecord_backup.xml")

        // When decryption reports failure, the source is copied unchanged so the target still
        // exists, and the result is then the copy's outcome.
        var isTransferred = Crypto.doDecrypt(srcFileXml, targetFileXml)

        if (!isTransferred) {
            isTransferred = FileUtils.copyFile(srcFileXml.absolutePath, targetFileXml.absolutePath)
        }
        BackupLogger.d(TAG, "transferCallRecordFile:$isTransferred")

        return isTransferred
    }

    @Throws(IOException::class)
    fun transferSmsFile(file: File, tmpPath: String): Boolean {
        val srcFileXml = File(file, "Sms${File.separator}sms.vmsg")
        val targetTempFile = File(tmpPath, "Sms${File.separator}sms.vmsg")
        // Decrypted data goes first to sms.vmsgtemp next to the final sms.vmsg, which is then
        // rebuilt from it.
        val targetFileXml = File(targetTempFile.parent, targetTempFile.name + "temp")
        var isTransferred = false

        if (Crypto.doDecrypt(srcFileXml, targetFileXml)) {
            isTransferred = true
            if (targetTempFile.exists()) {
                targetTempFile.delete()
            }

            // Each node read from the decrypted file becomes an SmsItem, has its body normalized
            // and is written back as text, until readNode returns null.
            BufferedWriter(OutputStreamWriter(FileOutputStream(targetTempFile), Charsets.UTF_8))
                .use { writer ->
                    BufferedReader(InputStreamReader(FileInputStream(targetFileXml), Charsets.UTF_8))
                        .use { reader ->
                            var node = VmsgXmlParser.getInstance().readNode(reader)
                            while (node != null) {
                                val smsItem = SmsItem.fromNode(node)
                                smsItem.normalizeBody()
                                writer.write(smsItem.toString())
                                node = VmsgXmlParser.getInstance().readNode(reader)
                            }
                        }
                    writer.flush()
                }

            targetFileXml.delete()
            // The temp file is removed and success is judged by whether the rebuilt file exists; a
            // failed decryption returns false without writing anything.
            isTransferred = targetTempFile.exists()
        }

        return isTransferred
    }
}
