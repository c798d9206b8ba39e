/*
 * Holds one app restore record and flattens its four fields into a single dash-joined key.
 */
package com.oplus.melsaren.statistics

data class FreezeAppEvent(
    //包名哈希值
    val pkgHash: String,
    //事件类型，1-开始恢复，2-恢复结束
    val type: Int,
    //恢复状态
    val state: Int,
    //恢复结果：1-恢复成功，2-恢复失败
    val result: Int
) {
    companion object {
        const val TYPE_START = 1
        const val TYPE_END = 2
        const val RESULT_FAILURE = 2
        const val RESULT_SUCCESS = 1
    }

    /**
     * 根据记录的值生成string
     * @return 恢复事件的记录
     */
    fun toKey(): String {
        // Order is hash-type-state-result, so hash ab, type 1, state 0, result 1 gives ab-1-0-1.
        return "${pkgHash}-${type}-${state}-${result}"
    }
}
