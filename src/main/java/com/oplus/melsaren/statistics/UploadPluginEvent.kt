/*
 * Holds one plugin backup or restore event with mutable progress fields and renders it as a
 * dash-joined report string. The companion names the event kinds.
 */
package com.oplus.melsaren.statistics

data class UploadPluginEvent(
    //插件ID
    var pluginId: String,
    //事件类型
    var pluginEvent: Int,
    //备份恢复结果
    var brResult: Int = 0,
    //当前进度
    var completeCount: Int = 0,
    //总进度
    var totalCount: Int = 0,
    //耗时
    var timeCost: Int = 0,
    //插件版本号
    var versionCode: Long = 0,
    //结果额外信息（为空时上报为"N"）
    var extra: String = ""
) {
    /**
     * Delegates with every numeric field at zero and extra left empty.
     */
    constructor(pluginId: String, pluginEvent: Int = 0) : this(pluginId, pluginEvent, 0, 0, 0, 0, 0L)

    companion object {
        const val EVENT_START: Int = 1
        const val EVENT_PROGRESS: Int = 2
        const val EVENT_COMPLETE: Int = 3
        const val EVENT_ERROR: Int = 4
        const val EVENT_CANCEL: Int = 5
        const val EVENT_TIMEOUT: Int = 6
    }

    fun toReportString(): String {
        // A blank extra, including whitespace only, is written as N so the field count stays at
        // eight, e.g. [p]-3-1-5-5-20-N-7.
        if (extra.isBlank()) {
            return "[${pluginId}]-${pluginEvent}-" +
                    "${brResult}-${completeCount}-" +
                    "${totalCount}-${timeCost}-N-$versionCode"
        }
        return "[${pluginId}]-${pluginEvent}-" +
                "${brResult}-${completeCount}-" +
                "${totalCount}-${timeCost}-$extra-$versionCode"
    }
}
