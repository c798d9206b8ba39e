package com.oplus.melsaren.activity.history

import com.oplus.backuprestore.R

/**
 * 历史记录图标数据类
 *
 * @param pluginId 插件ID
 * @param packageName 包名
 * @param defaultIconResId 默认图标资源ID
 */
data class HistoryIconData(
    val pluginId: String?,
    val packageName: String?,
    val defaultIconResId: Int = R.drawable.sym_def_app_icon
)
