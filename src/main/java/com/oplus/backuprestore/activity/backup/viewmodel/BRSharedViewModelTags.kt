package com.oplus.backuprestore.activity.backup.viewmodel

/**
 * 备份还原ViewModel标签
 */
object BRSharedViewModelTags {
    /**
     * 标签
     */
    const val TAG = "BRSharedViewModel"
    /**
     * 过滤器标签
     */
    const val TAG_FILTER = "BRSharedViewModel-Filter"
}
