/*
 * Base filter in a plugin filter chain that drives the progress screens for a cloud backup or
 * restore. processData puts the plugins chosen by the TransferData selection into pluginInfoMap
 * and seeds successMap with false for each selected type that has a plugin. It then tells the
 * processor to back up or restore, depending on brType. The chain callbacks send Bundles to the
 * ProgressView handler. onPluginStart also stores each plugin's success in successMap and a
 * PluginProgress in resultList. Subclasses supply the state codes, the result strings and the
 * params for plugin "16", and they read isAllSuccessful when data is sent.
 */
package com.oplus.cloud.filter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.chain.DefaultFilter
import app.chain.FilterChain
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.PowerManagerHelper
import com.oplus.foundation.utils.TaskExecutorManager
import app.plugin.AbsPluginProcessor
import app.ui.filter.BackupUiFilter.PluginProgress
import app.pc.transfer.ProgressView
import app.pc.transfer.TransferData

abstract class AbstractCloudUIFilter(handler: ProgressView?) : DefaultFilter(handler) {
    companion object {
        private const val TAG = "AbstractCloudUIFilter"

        /**
         * 22 * 1000 = 22000 ms, the delay before onDataSent releases the wake lock.
         */
        protected const val TIMEOUT_MS: Long = 22 * 1000
    }

    /**
     * processor and filterChain are set only by processData; before that they are null and
     * onActivityAttach does nothing.
     */
    var processor: AbsPluginProcessor? = null
    var filterChain: FilterChain? = null
    /**
     * Set to 1 in onContextReady and sent by subclasses as "is_cancel"; BackupCloudUIFilter treats
     * any nonzero value as a user cancel.
     */
    var cancelStatus = 0

    /**
     * Rebuilt on each processData call and keyed by plugin uniqueID.
     */
    var pluginInfoMap: HashMap<String, PluginInfo>? = null

    //存放插件是否成功的结果
    private val successMap = HashMap<String, Boolean>()
    /**
     * One PluginProgress is added per onPluginStart; adding is skipped while the list is null.
     */
    var resultList: ArrayList<PluginProgress?>? = ArrayList()
    /**
     * Filled in by onPluginUpdate only while it is still empty.
     */
    var rootPath: String? = null
    override fun onContextReady(next: FilterChain.NextFilter, context: Context) {
        cancelStatus = 1
        super.onContextReady(next, context)
    }

    /**
     * 判断所有的插件是否成功
     */
    fun isAllSuccessful(): Boolean {
        // Stops at the first false entry. An empty map gives true. Entries start as false in
        // processData and turn true only when onPluginStart reads a result of 1, so a selected
        // type that never reports keeps the result false.
        for ((key, value) in successMap) {
            if (!value) {
                BackupLogger.i(TAG,"isAllSuccessful  return false entry.key = $key")
                return false
            }
        }
        return true
    }

    /**
     * Sends a main-view update for plugin "16", with the app label formatted into the subtitle.
     */
    override fun onDataReady(next: FilterChain.NextFilter, bundle: Bundle, context: Context) {
        super.onDataReady(next, bundle, context)
        val extra = Bundle()
        val labelName = bundle.getString("label_name")
        val packageName = bundle.getString("package_name")
        extra.putString("subTitle", context.getString(R.string.phone_clone_app_backuping, labelName))
        extra.putString("appPackageName", packageName)
        extra.putInt("state", stateType)
        extra.putString("type", "16")
        handler?.updateMainView(extra)
    }

    override fun onActivityAttach(activity: Activity) {
        filterChain?.start() //需要直接调用吗？
    }

    /**
     * stateType goes into the bundles while a plugin is working; finishedState goes in once it has
     * ended.
     */
    abstract val stateType: Int
    abstract val finishedState: Int
    override fun onPluginStart(
        next: FilterChain.NextFilter,
        info: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        super.onPluginStart(next, info, bundle, context)
        val pluginId = info.uniqueID
        // Counts that are missing from the bundle become -1 here, but 0 in onPluginComplete.
        val maxNum = bundle.getInt("max_count", -1)
        val completedNum = bundle.getInt("completed_count", -1)
        val extra = Bundle()
        extra.putString("type", pluginId)
        extra.putInt("maxCount", maxNum)
        extra.putInt("completedCount", completedNum)
        extra.putInt("state", finishedState)
        BackupLogger.i(TAG, "pluginEnd, bundle = $bundle")
        handler.updateSubView(extra)
        val pluginResult = ProgressHelper.getBRResult(bundle, 2)
        // Only a BR result of exactly 1 counts as success.
        val isSuccess = pluginResult == 1
        //id 352 统一转成 930
        val actualPluginId = if (pluginId == "352") "930" else pluginId
        // Because of the mapping, a report from "352" overwrites successMap["930"]. That is the
        // entry processData seeds when "930" is selected.
        successMap[actualPluginId] = isSuccess
        val pluginProgress = PluginProgress()
        pluginProgress.type = actualPluginId
        pluginProgress.maxCount = maxNum
        pluginProgress.completedCount = completedNum
        pluginProgress.packageName = info.packageName
        if (resultList != null) {
            resultList!!.add(pluginProgress)
        }
    }

    override fun onDataSent(next: FilterChain.NextFilter, bundle: Bundle, context: Context) {
        super.onDataSent(next, bundle, context)
        // The wake lock is released 22 s after the data is sent, on a background task, not at
        // once.
        TaskExecutorManager.runInBackgroundDelay(TIMEOUT_MS) {
            PowerManagerHelper.getInstance(context)
                .releaseWakeLock()
        }
    }

    @SuppressLint("NewApi")
    override fun processData(transferData: TransferData, processor: AbsPluginProcessor) {
        this.processor = processor
        filterChain = processor.filterChain
        val infos = processor.plugins
        val selectTypes = transferData.selectTypes
        val selectPaths = transferData.selectPaths
        pluginInfoMap = HashMap()

        // A parent plugin is kept if its own id is selected; plugin "16" also gets
        // buildTransferBundle as params. A child is kept when selectPaths is null and its parent
        // is selected, but "790" and "930" also need their own id selected. Otherwise "930" and
        // "790" are always kept. For example, with selectTypes {"16"}, selectPaths null and child
        // "930" under "16", the child is skipped. If "930" sits under an unselected parent, it is
        // kept.
        for (pluginInfo in infos) {
            val pluginId = pluginInfo.uniqueID
            if (pluginInfo.isParent) {
                if (selectTypes != null && selectTypes.contains(pluginId)) {
                    if ("16" == pluginId) {
                        pluginInfo.setParams(buildTransferBundle(transferData))
                    }
                    pluginInfoMap!![pluginId] = pluginInfo
                }
            } else if (selectPaths == null
                && selectTypes != null && selectTypes.contains(pluginInfo.parentID)
            ) {
                if ("790" == pluginId && !selectTypes.contains(
                        "790"
                    )
                ) {
                    continue
                }
                if ("930" == pluginId && !selectTypes.contains(
                        "930"
                    )
                ) {
                    continue
                }
                pluginInfoMap!![pluginId] = pluginInfo
            } else if ("930" == pluginId || "790" == pluginId) {
                pluginInfoMap!![pluginId] = pluginInfo
            }
        }
        // Only selected types that got a plugin are seeded as false. Unsupported types are logged
        // and do not affect isAllSuccessful.
        if (selectTypes != null) {
            for (selectType in selectTypes) {
                if (!pluginInfoMap!!.containsKey(selectType)) {
                    BackupLogger.d(TAG, "init $selectType is not support")
                    continue
                }
                successMap[selectType] = false
            }
        }
        // brType 0 runs a backup and 1 runs a restore; any other value starts nothing.
        if (processor.brType == 0) {
            processor.updatePlugins(false, pluginInfoMap)
            processor.backup()
        } else if (1 == processor.brType) {
            processor.updatePlugins(true, pluginInfoMap)
            processor.restore()
        }
    }

    /**
     * Sends the same main-view update as onDataReady, type "16" with stateType, but uses the other
     * subtitle string.
     */
    override fun onFinish(next: FilterChain.NextFilter, bundle: Bundle, context: Context) {
        super.onFinish(next, bundle, context)
        val extra = Bundle()
        val labelName = bundle.getString("label_name")
        val packageName = bundle.getString("package_name")
        extra.putString(
            "subTitle",
            context.getString(R.string.phone_clone_app_restoring, labelName)
        )
        extra.putString("appPackageName", packageName)
        extra.putInt("state", stateType)
        extra.putString("type", "16")
        handler?.updateMainView(extra)
    }

    /**
     * By default plugin "16" gets null params unless a subclass overrides this.
     */
    open fun buildTransferBundle(transferData: TransferData?): Bundle? {
        return null
    }

    abstract fun getResultStringRes(state: Int, backupState: Int): Int
    override fun onPluginInit(
        next: FilterChain.NextFilter,
        info: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        // Delegates to onPrepare rather than the matching super method.
        super.onPrepare(next, info, bundle, context)
        // Only plugin "16" gets a subtitle in the stop-button update.
        val pluginIds = info.uniqueID
        val extra = Bundle()
        extra.putString("type", pluginIds)
        extra.putInt("state", stateType)
        if ("16" == pluginIds) {
            extra.putString(
                "subTitle", context.getString(
                    R.string.backuping
                )
            )
        }
        handler.updateStopButton(extra)
    }

    override fun getFilterName(): String {
        return TAG
    }

    override fun onError(
        next: FilterChain.NextFilter,
        info: PluginInfo,
        bundle: Bundle,
        context: Context,
        error: Throwable
    ) {
        super.onError(next, info, bundle, context, error)
        BackupLogger.e(TAG, "exceptionCaught :$info, $bundle$error")
        // Only error type 1 marks the plugin as failed in the sub view; other types are just
        // logged. successMap is not changed here.
        val errorType = ProgressHelper.getErrorType(bundle)
        if (errorType == 1) {
            val failedBundle = Bundle()
            failedBundle.putString("type", info.uniqueID)
            ProgressHelper.putBRResult(failedBundle, ProgressHelper.BR_RESULT_FAILED)
            handler.updateSubView(failedBundle)
        }
    }

    override fun onPluginComplete(
        next: FilterChain.NextFilter,
        info: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        super.onPluginComplete(next, info, bundle, context)
        val pluginIds = info.uniqueID
        val extra = Bundle()
        extra.putString("type", pluginIds)
        extra.putInt("maxCount", bundle.getInt("max_count"))
        extra.putInt("completedCount", bundle.getInt("completed_count"))
        // Plugin "16" updates the main view with finishedState and its package name; every other
        // plugin updates the progress view with stateType.
        if ("16" == pluginIds) {
            extra.putString("appPackageName", bundle.getString("package_name"))
            extra.putInt("state", finishedState)
            handler.updateMainView(extra)
        } else {
            extra.putInt("state", stateType)
            handler.updateProgressView(extra)
        }
    }

    override fun onPluginUpdate(
        next: FilterChain.NextFilter,
        info: PluginInfo,
        bundle: Bundle,
        context: Context
    ) {
        super.onPluginUpdate(next, info, bundle, context)
        //只需要记录一次rootPath，不需要判断插件
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = info.rootPath
            BackupLogger.i(TAG, "pluginCreated mRootPath =$rootPath")
        }
    }
}
