/*
 * Runs the old-phone side of a basic-data transfer and reacts to plugin backup events. startSend
 * picks the plugins to migrate, installs a SendFilter on the processor's filter chain, announces
 * the root path and plugin ids, and starts backup. When a plugin's backup succeeds, the filter
 * sends its backup files under a token and then a restore command. Per-token SendFileRecord
 * entries in tokenRecords link the filter callbacks to handleCommand: file counts confirmed by
 * onCountsReady advance each record, and a token's restore command is forwarded at most once.
 */
package com.oplus.bootguide.oldphone.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chain.DefaultFilter
import app.chain.DefaultFilterChain
import app.chain.FilterChain
import app.chain.TransferFilter
import app.clone.stats.PathConstants
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.pathconvert.PathConvertCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.CommandHandler
import com.oplus.melsaren.processor.MelsaRenSendProcessor
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.processor.SendFileRecord
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Acts as the CommandHandler passed to every SendFileRecord it creates, so a record's command
 * comes back through handleCommand with that record's token.
 */
class BasicDataSendViewModel : ViewModel(), CommandHandler {

    companion object {
        const val TAG = "BasicDataSendViewModel"
        const val FILTER_NAME = "BasicDataSendFilter"
        /**
         * Wait before startSend repeats the data message after backup() has started.
         */
        const val DELAY_MILLIS = 500L
        /**
         * 旧机需要发送的数据
         */
        val SEND_PLUGIN_IDS = arrayOf(
            "810",
            "790",
            "1610",
            "1800",
        )

        /**
         * 降级的数据
         */
        val DOWNGRADE_PLUGIN_IDS = arrayOf(
            "810",
            "790"
        )
    }

    /**
     * Fetched from the cache on first use and cast, so a non-MelsaRenSendProcessor in the cache
     * fails here with ClassCastException.
     */
    val sendProcessor: MelsaRenSendProcessor by lazy {
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 0) as MelsaRenSendProcessor
    }

    /**
     * Maps a record's token to the record while its restore command is unsent; concurrent access
     * lets remove and iteration run from different callbacks.
     */
    private val tokenRecords = ConcurrentHashMap<String, SendFileRecord>()

    private var pathRegex = PathConstants.internalRootDir


    /**
     * Keeps the order of requiredPlugins and drops each id MelsaRenFeatureConfig marks as a black
     * plugin for all versions; an empty input gives an empty list.
     */
    private fun filterBlackPlugins(requiredPlugins: List<String>): List<String> {
        return requiredPlugins.filter {
            !MelsaRenFeatureConfig.isAllVersionBlackPlugin(it)
        }
    }

    fun sendDataMsg(backupPath: String, migrateDataPluginList: Set<String>) {
        // The plugin ids are joined with commas, so an empty set sends an empty second argument.
        val sendMsg = MessageFactory.INSTANCE.createCommandWithArgs(1066,
                arrayOf(backupPath, migrateDataPluginList.joinToString(",")))
        BackupLogger.d(TAG, "sendDataMsg $sendMsg")
        sendProcessor.onMessage(sendMsg)
    }

    /**
     * 发送文件，目录则递归发送其中的文件
     *
     * @return 发送的文件总大小
     */
    fun sendFile(file: File, sendFileRecord: SendFileRecord, targetPath: String?, type: Int): Long {
        // Directory sizes add up through recursion, e.g. a folder holding 3- and 5-byte files
        // returns 8; an unreadable directory (listFiles null) returns 0.
        var len = 0L
        BackupLogger.d(TAG, "send file ${file}")
        if (file.isDirectory) {
            file.listFiles()?.forEach { childFile ->
                len += sendFile(childFile, sendFileRecord, targetPath, type)
            }
        } else if (file.isFile) {
            len = file.length()
            // A non-empty targetPath is reused for every file under a directory, so only null or
            // empty keeps each file's own path.
            val filePath = if (TextUtils.isEmpty(targetPath)) file.absolutePath else targetPath
            val sendMsg = MessageFactory.INSTANCE.createFileMessageWithToken(file, filePath,
                    VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), type, sendFileRecord.token)
            // The count rises before the message is handed to the processor, so the record expects
            // the file even if sending is still pending.
            sendFileRecord.incrementSendCount()
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.i(TAG, "sendFile sendMessage fileMsg=$sendMsg, len:$len, record:${sendFileRecord.describe()}")
            }
            sendProcessor.onMessage(sendMsg)
        } else {
            BackupLogger.e(TAG, "sendFile, unknown file ${file.absolutePath}")
        }
        return len
    }

    /**
     * 处理没有独立apk的插件发送的文件
     */
    fun sendNotAppPluginFilesAndRestoreCmd(pluginInfo: PluginInfo, bundle: Bundle) {
        val restoreArgs = Array(3) { "" }
        val path = pluginInfo.backupPath
        val backupFileOrFolder = File(path)
        BackupLogger.i(TAG, "sendNotAppPluginFilesAndRestoreCmd backupFileOrFolder:" +
                "$path,plugin =${pluginInfo.uniqueID}")
        // The package segment is swapped for the paired package before the path is made relative
        // to the root.
        val absolutePath = PathConvertCompat.getInstance().replacePackageSegment(path, VersionUtils.getPairedPackageName())
        restoreArgs[0] = pluginInfo.uniqueID + ""
        restoreArgs[1] = toRelativePath(absolutePath)
        restoreArgs[2] = "NCS"
        val restoreMsg = MessageFactory.INSTANCE.createCommandWithArgs(1, restoreArgs)

        val sendFileRecord = SendFileRecord(pluginInfo, restoreMsg, this)
        // Registered before any file is sent so that onCountsReady and handleCommand can find the
        // record by token.
        tokenRecords[sendFileRecord.token] = sendFileRecord

        val token = sendFileRecord.token
        BackupLogger.i(TAG, "sendNotAppPluginFilesAndRestoreCmd.bundle =$bundle" + ", token =$token")
        // Files go out with type 7 and a null target, so each keeps its absolute path.
        val totalSize = sendFile(backupFileOrFolder, sendFileRecord, null, 7)

        val sendReportArgs = Array(2) { "" }
        sendReportArgs[0] = pluginInfo.uniqueID
        sendReportArgs[1] = totalSize.toString() + ""
        // The report carries the plugin id and the byte total returned by sendFile.
        val sendReportMsg = MessageFactory.INSTANCE.createCommandWithArgs(29, sendReportArgs)
        sendProcessor.onMessage(sendReportMsg)

        // Marked complete only after every file message and the report are queued, so the record's
        // full send count is fixed before it is closed.
        sendFileRecord.markSendCompleted()
    }

    /**
     * 开始发送
     */
    @SuppressLint("NewApi")
    fun startSend() {

        // The run-alone list applies only to a DefaultFilterChain; with any other chain this step
        // is skipped.
        if (sendProcessor.filterChain is DefaultFilterChain) {
            val accountId = AccountUtil.getAccountInfo()
            val pluginList: List<String>
            // 有账号时才加入1800
            if (accountId.isNullOrEmpty()) {
                pluginList = listOf(
                    "790",
                    "810"
                )
            } else {
                pluginList = listOf(
                    "790",
                    "810",
                    "1800",
                )
            }
            (sendProcessor.filterChain as DefaultFilterChain).setRunAloneList(filterBlackPlugins(pluginList))
        }
        // Removing by name first keeps a repeated startSend from adding a second SendFilter under
        // the same name.
        sendProcessor.filterChain.remove(FILTER_NAME)
        sendProcessor.filterChain.appendFilter(FILTER_NAME, SendFilter())
        val isDowngrade = VersionUtils.getLocalVersion().isCurrVersionHigherThanPaired(VersionUtils.getPairedVersion())
        // This reads the paired version's plugin list, and the log below prints the same list.
        val pairedSupportPlugin = VersionUtils.getPairedVersion().getSupportPluginList()
        // Stays false when the paired plugin list is null.
        var isSupport1800 = false
        pairedSupportPlugin?.let {
            isSupport1800 = it.contains("1800")
        }

        BackupLogger.d(TAG, "startSend , isDownGrade:$isDowngrade pairedSupportPlugin:$pairedSupportPlugin")
        val migrateDataPluginMap = hashMapOf<String, PluginInfo>()
        // Only plugins whose id is in SEND_PLUGIN_IDS are considered; a null plugin list leaves
        // the map empty.
        sendProcessor.plugins?.filter { plugin ->
            plugin.uniqueID in SEND_PLUGIN_IDS
        }?.forEach {
            // On downgrade, 790 and 810 are left out unless they are account modules and the
            // paired OS version is 26 or more; ids outside DOWNGRADE_PLUGIN_IDS (1610, 1800) are
            // kept.
            if (isDowngrade) {
                if (it.uniqueID !in DOWNGRADE_PLUGIN_IDS) {
                    migrateDataPluginMap[it.uniqueID] = it
                }
                if (ModuleTypeHelper.isAccountModule(it.uniqueID)) {
                    if (VersionUtils.getPairedVersion().getOsVersionInt() >= 26) {
                        migrateDataPluginMap[it.uniqueID] = it
                    }
                }

            } else {
                // Without downgrade every candidate is kept, except that 1800 needs the paired
                // plugin list to contain it.
                if (it.uniqueID == "1800") {
                    if (isSupport1800) {
                        migrateDataPluginMap[it.uniqueID] = it
                    }
                } else {
                    migrateDataPluginMap[it.uniqueID] = it
                }
            }
        }


        // The root path is read after getEngineConfig sets it, and the data message announces the same
        // plugin ids that are selected for backup below.
        sendProcessor.getEngineConfig()
        val rootPath = sendProcessor.backupRootPath
        sendDataMsg(rootPath, migrateDataPluginMap.keys)

        // Set before updatePlugins and backup so that the selected plugins are handled with
        // child-plugin-alone support.
        sendProcessor.setSupportChildPluginAlone(true)
        sendProcessor.updatePlugins(false, migrateDataPluginMap)

        // Backup callbacks then reach SendFilter, which sends files for each plugin that succeeds.
        sendProcessor.backup()

        // 延迟500ms再发一次备份命令
        viewModelScope.launch {
            // Runs in viewModelScope, so the repeat is cancelled if the ViewModel is cleared; the
            // root path is read again in case backup changed it.
            delay(DELAY_MILLIS)
            val rootPath1 = sendProcessor.backupRootPath
            sendDataMsg(rootPath1, migrateDataPluginMap.keys)
        }
    }

    override fun handleCommand(token: String, pluginInfo: PluginInfo, commandMessage: CommandMessage) {
        // remove is atomic, so for one token only the first call gets the record and forwards the
        // command; later calls only log.
        val record = tokenRecords.remove(token)
        if (record == null) {
            BackupLogger.d(TAG, "sendRestoreMessage, $token has already send !")
        } else {
            BackupLogger.d(TAG, "sendRestoreMessage, send restore Message $commandMessage")
            sendProcessor.onMessage(commandMessage)
        }
    }

    /**
     * 去掉路径中匹配根路径的部分
     *
     * @param absolutePath 文件实际路径
     * @return 返回相对于 根路径的相对路径
     */
    fun toRelativePath(absolutePath: String?): String {
        // Null, empty or whitespace-only input yields an empty string.
        return if (absolutePath.isNullOrBlank()) {
            BackupLogger.w(TAG, "absolutePath is empty, $absolutePath")
            ""
        } else {
            // The root dir string is used as a regular expression, and every match is removed, not
            // only a leading one.
            pathRegex.toRegex().replace(absolutePath, "")
        }
    }

    /**
     * Inner class, so it reads the ViewModel's sendProcessor and tokenRecords directly.
     */
    inner class SendFilter : DefaultFilter() {

        override fun onPluginStart(filter: FilterChain.NextFilter, plugin: PluginInfo, bundle: Bundle, context: Context) {
            super.onPluginStart(filter, plugin, bundle, context)
            BackupLogger.i(TAG, "pluginEnd =$bundle" + ",plugin =${plugin.uniqueID}")
            // A bundle without a result defaults to failed, so files are sent only on an explicit
            // success.
            val isBackupSuccess = ProgressHelper.getBRResult(bundle, ProgressHelper.BR_RESULT_FAILED) == ProgressHelper.BR_RESULT_SUCCESS
            BackupLogger.d(TAG, "pluginEnd ${plugin.uniqueID}, success:$isBackupSuccess")
            if (!isBackupSuccess) {
                BackupLogger.v(TAG, "plugin backup End but failed, do not send files")
                return
            }
            // Plugin 16 is skipped here. Every other plugin has its files and restore command sent
            // once the backup result above was success.
            if ("16" != plugin.uniqueID) {
                sendNotAppPluginFilesAndRestoreCmd(plugin, bundle)
            }
        }


        /**
         * 账号插件设置为QuickSetup模式
         */
        override fun onPluginPause(filter: FilterChain.NextFilter?, info: PluginInfo?, bundle: Bundle?, context: Context?) {
            super.onPluginPause(filter, info, bundle, context)
            // The flag is written into the bundle passed on to the plugin, and only for account
            // modules.
            if (bundle != null) {
                if (ModuleTypeHelper.isAccountModule(info?.uniqueID)) {
                    BackupLogger.d(TAG, "prepareBeforePlugin accountPreviewType QuickSetup")
                    bundle.putBoolean("isQuickSetup", true)
                }
            }
        }

        override fun onPluginUpdate(filter: FilterChain.NextFilter?, info: PluginInfo?, bundle: Bundle?, context: Context?) {
            super.onPluginUpdate(filter, info, bundle, context)
            BackupLogger.d(TAG, "pluginCreate ${info?.uniqueID}")
        }

        override fun onError(filter: FilterChain.NextFilter, plugin: PluginInfo, bundle: Bundle, context: Context, e: Throwable?) {
            super.onError(filter, plugin, bundle, context, e)
            BackupLogger.w(TAG, "exceptionCaught exception  $e  ${e?.message}")
            // Only error type 1 triggers command 27 carrying the plugin id; other types are just
            // logged.
            when (ProgressHelper.getErrorType(bundle)) {
                1 -> {
                    val bkCanceledArgs = Array(1) { "" }
                    bkCanceledArgs[0] = plugin.uniqueID + ""
                    val bkCanceledCmd = MessageFactory.INSTANCE.createCommandWithArgs(27, bkCanceledArgs)
                    sendProcessor.onMessage(bkCanceledCmd)
                }

            }

        }

        /**
         * 更新各记录的已发送文件个数，并检查是否发送完成
         */
        @SuppressLint("NewApi")
        override fun onCountsReady(filter: FilterChain.NextFilter, completedCountMapClassifyByToken: HashMap<String, TransferFilter.FileGroup>, context: Context) {
            // Counts for tokens no longer in tokenRecords, such as those whose command was already
            // forwarded, are ignored.
            completedCountMapClassifyByToken.forEach { (token, fileGroup) ->
                tokenRecords[token]?.apply {
                    addSentCount(fileGroup.count)
                    BackupLogger.d(TAG, "fileSent , sendFileRecord increased ${fileGroup.count},now:${describe()}")
                    fileGroup.files.forEach {
                        BackupLogger.d(TAG, "fileSent , file ${it.file}, $it")
                    }
                }
            }
            val allInfo = StringBuilder()
            // Every remaining record is checked, not only those updated above, so a record marked
            // complete after its last count arrived can still notify.
            tokenRecords.values.forEach {
                allInfo.append(it.describe()).append(",")
                it.notifyIfSent()
            }
            BackupLogger.d(TAG, "fileSent, checkSendCompleted $allInfo")
            // The chain is passed on only after the records are updated.
            super.onCountsReady(filter, completedCountMapClassifyByToken, context)
        }

    }

}
