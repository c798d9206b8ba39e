/*
 * Decides whether the system supports and suits launching an activity as a flexible window, and
 * builds the ActivityOptions bundle that requests it. Support is an Oplus SDK version check that
 * runs once and is cached in the companion. isFlexibleSuitable asks FlexibleWindowManager only
 * when that check passes. createFlexibleOptions marks the activity and its descendants as flexible
 * and picks a position from the default locale's layout direction.
 */
package com.oplus.backuprestore.compat.utils

import android.app.ActivityOptions
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.VisibleForTesting
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IFollowHandCompat
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.os.OplusBuild
import java.util.Locale

/**
 * 应用兼容显示工具类(流光适配)-常量定义
 */
class FollowHandUtils : IFollowHandCompat {

    companion object {
        /** 日志 TAG */
        const val TAG = "FollowHandUtils"

        /* 支持流光适配的最低 Oplus SDK 版本号 */
        const val MIN_SDK_VERSION = 29

        /* 流光Activity属性，指代该Activity支持以流光方式启动 */
        const val FLEXIBLE_ACTIVITY_KEY = "androidx.activity.StartFlexibleActivity"

        /* Activity流光后的位置（RTL 布局为 1，否则为 2） */
        const val FLEXIBLE_POSITION_KEY = "androidx.activity.FlexiblePosition"

        /* 流光属性，指代Activity的子View触发流光状态 */
        const val FLEXIBLE_DESCENDANT_KEY = "androidx.activity.FlexibleDescendant"

        /* RTL 布局时的流光位置 */
        const val POSITION_RTL = 1

        /* LTR 布局时的流光位置 */
        const val POSITION_LTR = 2

        /**
         * 检查系统是否支持流光适配特性
         * @return true:支持 false:不支持
         */
        private val flexibleSupported by lazy { checkFlexibleSupported() }

        /**
         * 根据 Oplus SDK 版本检测系统是否支持流光适配特性，异常时视为不支持
         */
        private fun checkFlexibleSupported(): Boolean {
            // Supported when SDK_VERSION is above 29, or equals 29 with SDK_SUB_VERSION at least
            // 29: version 30 passes with any sub version, while 29 with sub version 28 fails.
            val result = runCatching {
                (OplusBuild.VERSION.SDK_VERSION > 29 ||
                        (OplusBuild.VERSION.SDK_VERSION == 29 && OplusBuild.VERSION.SDK_SUB_VERSION >= 29))
            }
            // Any Throwable from reading the version fields is logged here, and the result below
            // falls back to false, so callers of the lazy value never see the exception.
            result.exceptionOrNull()?.let { ex ->
                BackupLogger.warn(TAG, "isContainFollowHandClass exception: ${ex.message}")
            }
            return result.getOrElse { false }
        }

        /**
         * 创建流光额外Bundle
         */
        @VisibleForTesting
        fun createFlexibleBundle(): Bundle {
            return Bundle().apply {
                putBoolean(FLEXIBLE_ACTIVITY_KEY, true)
                putBoolean(FLEXIBLE_DESCENDANT_KEY, true)
                // A right-to-left default locale such as Arabic yields position 1, and any other
                // layout direction yields 2; the locale is read on every call and is not cached.
                val position = if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    POSITION_RTL
                } else {
                    POSITION_LTR
                }
                putInt(FLEXIBLE_POSITION_KEY, position)
            }
        }

        /**
         * 检查系统是否支持流光适配特性
         * @return true:支持 false:不支持
         */
        fun isFlexibleSupported(): Boolean {
            return flexibleSupported
        }
    }

    /**
     * 创建流光选项
     *（包含流光属性的 ActivityOptions）
     */
    override fun createFlexibleOptions(): Bundle {
        val options = ActivityOptions.makeBasic()
        val extraBundle = createFlexibleBundle()
        // This does not check isFlexibleSupported itself; the returned Bundle is whatever
        // setExtraBundle produces from the basic options and the extras.
        return FlexibleWindowManager.getInstance().setExtraBundle(options, extraBundle)
    }

    /**
     * 判断当前配置下是否适合流光
     * @return true:适合 false:不适合
     */
    override fun isFlexibleSuitable(configuration: Configuration): Boolean {
        // The support gate comes first, so FlexibleWindowManager is never consulted on systems
        // below the required Oplus SDK version.
        return if (isFlexibleSupported()) FlexibleWindowManager.isFlexibleActivitySuitable(configuration) else false
    }

}
