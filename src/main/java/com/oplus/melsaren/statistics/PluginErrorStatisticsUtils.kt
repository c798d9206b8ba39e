/*
 * Turns a plugin's result bundle into an event_plugin_error report. reportPluginError reads the
 * bundle through ProgressHelper, picks one of three cases and hands the chosen values to one of
 * two private uploaders. Each uploader builds a string map with the plugin id, version code,
 * stage, error type and a random id, reports it through DcsEventUtil and logs the map. At most one
 * report is sent per call.
 */
@file:JvmName("PluginErrorStatisticsUtils")

package com.oplus.melsaren.statistics

import app.clone.stats.DcsEventUtil
import android.content.Context
import android.os.Bundle
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Matches the JVM class name fixed by the JvmName annotation above.
 */
const val CLASS_NAME = "com.oplus.melsaren.statistics.PluginErrorStatisticsUtils"
private const val TAG = "PluginErrorStatisticsUtils"

fun reportPluginError(context: Context, plugin: PluginInfo, stage: Int, bundle: Bundle?) {
    if (bundle == null) return
    val errorType = ProgressHelper.getErrorType(bundle)
    // A positive error type wins over any br_result. Otherwise a br_result of 2 with a nonzero
    // inner code reports an inner error, and a bundle without br_result reports type 5 unless the
    // stage is 2.
    if (errorType > 0) {
        uploadPluginError(
            context, plugin.getUniqueID(),
            plugin.getVersionCode(), stage, errorType, ProgressHelper.getErrorMsg(bundle)
        )
    } else if (bundle.containsKey("br_result")) {
        if (ProgressHelper.getBRResult(bundle, -1) == 2) {
            val pluginInnerErrorCode = ProgressHelper.getPluginInnerErrorCode(bundle)
            // A zero inner code sends nothing, even though the result is 2.
            if (pluginInnerErrorCode != 0) {
                uploadPluginInnerError(
                    context, plugin.getUniqueID(),
                    plugin.getVersionCode(), stage, pluginInnerErrorCode,
                    ProgressHelper.getPluginInnerErrorMsg(bundle), ProgressHelper.getPluginInnerErrorDesc(bundle)
                )
            }
        }
    } else if (stage != 2) {
        //没有结果信息时按错误类型5上报
        uploadPluginError(context, plugin.getUniqueID(), plugin.getVersionCode(), stage, 5, "")
    }
}

private fun uploadPluginError(context: Context, pluginId: String, versionCode: Long, stage: Int,
                              errType: Int, errMsg: String, ) {
    val map: HashMap<String, String> = HashMap()
    map["plugin_id"] = pluginId
    map["plugin_version_code"] = versionCode.toString()
    map["plugin_stage"] = stage.toString()
    map["plugin_err_type"] = errType.toString()
    map["plugin_err_msg"] = errMsg
    map["randomID"] = DcsEventUtil.getRandomId()
    DcsEventUtil.reportCommon(context, "event_plugin_error", map)
    BackupLogger.d(TAG, "uploadPluginError, map:$map")
}

private fun uploadPluginInnerError(context: Context, pluginId: String, versionCode: Long, stage: Int,
                                   innerErrorCode: Int, innerErrorMsg: String, innerErrorDesc: String, ) {
    val map: HashMap<String, String> = HashMap()
    map["plugin_id"] = pluginId
    map["plugin_version_code"] = versionCode.toString()
    map["plugin_stage"] = stage.toString()
    //插件内部错误固定为错误类型4
    map["plugin_err_type"] = "4"
    map["plugin_inner_error_code"] = innerErrorCode.toString()
    map["plugin_inner_error_msg"] = innerErrorMsg
    map["plugin_inner_error_desc"] = innerErrorDesc
    map["randomID"] = DcsEventUtil.getRandomId()
    // Both uploaders use the same event name, so the plugin_err_type value is what tells the two
    // map shapes apart.
    DcsEventUtil.reportCommon(context, "event_plugin_error", map)
    BackupLogger.d(TAG, "uploadPluginInnerError, map:$map")
}
