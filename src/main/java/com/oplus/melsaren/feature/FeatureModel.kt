/*
 * Picks the Android/data path for a package and user, using the multi-user path only when both
 * devices support AllAndroidDataFeature.
 */
package com.oplus.melsaren.feature

import android.content.Context
import app.clone.stats.MultiUserUtils
import com.oplus.melsaren.romupdate.MelsaRenTransferFilterList

object FeatureModel {
    /**
     * 获取android/data 数据路径
     */
    @JvmStatic
    fun getAndroidDataPath(context: Context, userId: Int, packageName: String?): String? {
        // 本端与配对端都支持时，使用多用户的 android/data 目录
        return if (FeatureConfig.hasFeature(AllAndroidDataFeature)) {
            MultiUserUtils.getMultiUserInternalAndroidDataPath(packageName, userId)
        } else {
            // This is also used before the peer's config has been set, because the paired map is
            // then empty.
            MelsaRenTransferFilterList.getAndroidDataPath(context, userId, packageName)
        }
    }
}
