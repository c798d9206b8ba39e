package com.heytap.nearx.tangramconfig.datasource

import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.task.SourceDownRet

/**
 * 数据源下载返回的结果和数据
 */
data class RemoteKitItem(
    /**
     * 下载返回结果
     */
    var sourceDownRet: SourceDownRet? = null,
    /**
     * 数据列表
     */
    var updateConfigItem: UpdateConfigItem? = null
)
