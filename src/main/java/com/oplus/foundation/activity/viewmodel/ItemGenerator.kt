package com.oplus.foundation.activity.viewmodel

import android.content.Context
import com.oplus.foundation.activity.adapter.bean.IItem

/**
 * 数据项生成基类
 */
interface ItemGenerator {
    /**
     * 生成数据项列表
     * @property itemCreateFunc item创建回调函数
     * @return List<IItem> 返回生成的数据项列表
     */
    fun generateItems(itemCreateFunc: (Context, SharedSelectedData, Any) -> IItem?): List<IItem>
}
