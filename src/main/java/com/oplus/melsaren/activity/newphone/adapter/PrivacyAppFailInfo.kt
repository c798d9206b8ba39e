package com.oplus.melsaren.activity.newphone.adapter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * [PrivacyAppFailInfo]
 *
 * 隐私空间恢复失败的信息
 *
 * @property packageName 包名
 * @property appLabel 应用名
 * @property failCode 失败类型
 */
@Parcelize
data class PrivacyAppFailInfo(
    var packageName: String = "",
    var appLabel: String = "",
    var failCode: Int = TYPE_2,
) : Parcelable {
    /**
     * These are the failure type codes. The failCode defaults to TYPE_2.
     */
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }
}
