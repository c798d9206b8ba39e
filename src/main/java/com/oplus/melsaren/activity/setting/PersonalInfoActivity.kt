/*
 * Shows a bundled HTML page from the app assets in a WebView, passing the current language and
 * night-mode state as parameters in the URL. onCreate sets the layout and calls initWebView, which
 * configures the WebView, installs its clients and loads the URL from buildPrivacyUrl. On a
 * night-mode or configuration change the page is reloaded with a freshly built URL and
 * pendingHistoryClear is set, so the WebViewClient drops the older history entry once the reload
 * is recorded. onDestroy tears the WebView down and clears the reference, so any later callback
 * finds null and does nothing.
 */
package com.oplus.melsaren.activity.setting

import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.content.res.AppCompatResources

import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.FeatureUtils
import com.oplus.backuprestore.common.utils.LanguageUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState

/**
 * 个人信息保护指引Activity
 * 扩展BaseStatusBarActivity，用于展示个人信息保护指引和基本信息参考清单相关的WebView
 * 内容，可以向用户展示备案信息
 */
class PersonalInfoActivity : BaseStatusBarActivity() {
    /**
     * Null until initWebView finds the view, and set back to null in onDestroy; every use goes
     * through a safe call.
     */
    private var webView: WebView? = null
    /**
     * 用于标记是否需要清理WebView的历史记录
     */
    private var pendingHistoryClear = false

    /**
     * 在Activity创建时调用,用于进行初始化操作
     *
     * @param savedInstanceState 保存Activity状态的Bundle对象,用于在Activity被意外销毁后重新创建时恢复状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Must run before initWebView, which looks up R.id.privacy_view in this layout.
        setContentView(R.layout.activity_privacy_statement)
        initWebView()
    }

    /**
     * 在切换深色模式时调用，更新WebView链接和页面颜色
     */
    override fun onNightModeChanged() {
        BackupLogger.d(TAG, "onSwitchNight")
        super.onNightModeChanged()
        webView?.run {
            // The flag is set before loadUrl so that doUpdateVisitedHistory for this reload sees
            // it and clears the page loaded before it, keeping back navigation from returning to a
            // page in the old theme.
            pendingHistoryClear = true
            loadUrl(buildPrivacyUrl())
        }
        getToolbar()?.run {
            // The colour is read again from resources so the toolbar follows the theme that is now
            // active.
            setBackgroundColor(this@PersonalInfoActivity.resources.getColor(com.oplus.sauaar.R.color.coui_color_background))
        }
    }

    /**
     * 用于处理配置变化事件
     *
     * @param newConfig 新的配置信息，包含了设备当前的配置状态
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        BackupLogger.d(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        webView?.run {
            // The URL carries language and night mode, so a configuration change rebuilds and
            // reloads it in case either value changed.
            pendingHistoryClear = true
            loadUrl(buildPrivacyUrl())
        }
        getToolbar()?.run {
            // The transparent drawable is set first and then replaced by a solid background
            // colour.
            background = AppCompatResources.getDrawable(
                this@PersonalInfoActivity, com.coloros.backuprestore.R.drawable.transparent_toolbar_bg
            )
            setBackgroundColor(resources.getColor(com.oplus.sauaar.R.color.coui_color_background))
        }
    }

    /**
     * 销毁WebView，释放内存
     */
    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        super.onDestroy()
        // Loading is stopped and history and child views are dropped before destroy; after destroy
        // the WebView must not be used, hence the null assignment below.
        webView?.run {
            stopLoading()
            clearHistory()
            removeAllViewsInLayout()
            removeAllViews()
            destroy()
        }
        pendingHistoryClear = false
        webView = null
    }

    /**
     * 初始化WebView，设置WebChromeClient和WebViewClient，并加载URL
     */
    private fun initWebView() {
        webView = findViewById<WebView>(R.id.privacy_view)?.apply {
            // Scrolls to x = 0 at the reported vertical position, so the page stays pinned to its
            // left edge.
            setOnScrollChangeListener { view, _, scrollY, _, _ ->
                view.scrollTo(0, scrollY)
            }
            // Colour 0 is fully transparent, so the window background shows behind the page.
            setBackgroundColor(0)
            settings.apply {
                // Lets page scripts run and use DOM storage and database storage.
                javaScriptEnabled = true
                allowFileAccess = true
                allowContentAccess = false
                loadWithOverviewMode = true
                domStorageEnabled = true
                databaseEnabled = true
                // Fixes the text scale at 100 percent of the page's own sizes.
                textZoom = 100
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                javaScriptCanOpenWindowsAutomatically = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }
            WebView.setWebContentsDebuggingEnabled(false)
            // Returning true consumes every long click, so the WebView's default long-press
            // handling does not start.
            setOnLongClickListener { true }
            webViewClient = object : WebViewClient() {
                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    // The flag is reset before clearing, so only the first history update after a
                    // flagged reload clears history and later navigation keeps its entries.
                    if (pendingHistoryClear) {
                        pendingHistoryClear = false
                        webView?.clearHistory()
                    }
                }

                override fun shouldInterceptRequest(
                    view: WebView, request: WebResourceRequest
                ): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, request)
                }
            }
            webChromeClient = WebChromeClient()
            loadUrl(buildPrivacyUrl())
            // Calls the WebView's own onResume right after the first load has been started.
            onResume()

            // 设置工具栏背景
            getToolbar()?.run {
                // This toolbar styling sits inside the apply block on the WebView lookup, so it
                // runs only when R.id.privacy_view was found.
                background = AppCompatResources.getDrawable(
                    this@PersonalInfoActivity, com.coloros.backuprestore.R.drawable.transparent_toolbar_bg
                )
                setBackgroundColor(resources.getColor(com.oplus.sauaar.R.color.coui_color_background))
            }
        }
    }

    /**
     * 设置状态栏
     * @return 状态栏的状态
     */
    override fun getNavigationState(): NavigationState {
        // TRANSPARENT when the feature check reports transparent navigation, otherwise NORMAL.
        val status = if (FeatureUtils.isTransparentNavigation()) {
            NavigationState.TRANSPARENT
        } else {
            NavigationState.NORMAL
        }
        return status
    }

    /**
     * 构建隐私政策URL
     *
     * 该函数根据系统的深色模式和语言设置，构建一个包含隐私政策的URL
     *
     * @return 返回构建好的隐私政策URL字符串
     */
    fun buildPrivacyUrl(): String {
        // Both parameters are built once for this log line and again for the return value, so each
        // is computed twice per call.
        BackupLogger.i(
            TAG, "getPrivacyAccess() nightMode: ${buildNightModeParam()} language: ${buildLanguageParam()}"
        )
        return ASSET_URL + FRAGMENT_SEPARATOR + QUERY_SEPARATOR + buildLanguageParam() + PARAM_SEPARATOR + buildNightModeParam()
    }

    /**
     * 构建深色模式参数字符串
     *
     * 该方法返回一个包含深色模式状态的字符串，用于表示应用的界面是否应该采用深色模式
     *
     * @return 返回一个描述当前深色模式状态的字符串
     */
    fun buildNightModeParam(): String {
        // The Boolean is appended as text, giving "isNightMode=true" or "isNightMode=false".
        return NIGHT_MODE_PARAM + COUIDarkModeUtil.isNightMode(this)
    }

    /**
     * 构建当前配置语言参数的方法
     *
     * 该方法根据LanguageUtils的逻辑，获取当前设备或应用的语言配置，并将其转换为字符串形式返回
     *
     * @return 返回一个包含当前语言参数的字符串
     */
    fun buildLanguageParam(): String {
        val currentConfiguration: Configuration = resources.configuration
        // Read from the current resources configuration, so a rebuild after a configuration change
        // picks up the new language.
        return LANGUAGE_PARAM + LanguageUtils.getLanguage(currentConfiguration)
    }

    /**
     * 伴随对象，用于定义常量
     */
    companion object {
        /**
         * Log tag used by every log call in this activity.
         */
        const val TAG = "BeianActivity"

        /**
         * 备案页面URL
         */
        const val ASSET_URL = "file:///android_asset/info/info.html"

        /**
         * 深色模式URL参数
         */
        const val NIGHT_MODE_PARAM = "isNightMode="

        /**
         * 语言代码URL参数
         */
        const val LANGUAGE_PARAM = "language="

        /**
         * URL查询参数起始符
         */
        const val QUERY_SEPARATOR = "?"

        /**
         * URL参数连接符
         */
        const val PARAM_SEPARATOR = "&"

        /**
         * URL片段起始符
         */
        const val FRAGMENT_SEPARATOR = "#"
    }
}
