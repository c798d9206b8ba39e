/*
 * Hosts a questionnaire page bundled in the app's assets inside a WebView and reports, as stats
 * events, how far the user got with it. initView loads the page, exposes QuestionJsKit to its
 * script and installs a client that answers the page's report request locally, then reads the
 * answers back through script and hands them to commitSubmitData. The fields userStarted,
 * enterTime and resultCode are written from the web layer. They are read on back press and in
 * onDestroy to pick the result returned to the caller and which cancel event, if any, is sent.
 */
package com.oplus.melsaren.activity.newphone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.content.res.AppCompatResources

import app.clone.stats.DcsEventUtil

import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.coloros.backuprestore.R as ColorosR
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.melsaren.activity.setting.PrivacyStatementActivity

class QuestionnaireActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG = "QuestionnaireActivity"
        const val POLICY_URL_PATH = "/policy/"
        const val REPORT_URL_PATH = "api/report"
        const val IMG_URL_NAME = "success.png"
        const val INDEX_URL = "file:///android_asset/questionnaire/index.html"
        const val IMG_PATH = "questionnaire/static/success.png"
        const val TEXT_ZOOM = 100
        const val MS_PRE_S = 1000
        const val NIGHT_MODE_JS = "javascript:nightModeChangeCallBack"

        /**
         * Body returned for every request whose URL contains REPORT_URL_PATH, so the page receives
         * a success reply produced inside the app.
         */
        const val SET_REPORT_RESPONSE_MSG = "{\"code\":0,\"data\":{\"wenjuan-v1\":{\"1\":501651}}}" // 返回假数据
        /**
         * Evaluated after a report request is intercepted; whatever value the script yields is
         * passed to commitSubmitData as the answers.
         */
        const val INIT_MSG_JS = "javascript:getWenjuanPostData()"
        /**
         * Name under which QuestionJsKit is visible to the page's script.
         */
        const val JS_INTERFACE_NAME = "questionJs"
    }

    private var webView: WebView? = null
    /**
     * Set only when the page calls onUserClickedStart; if it is still false at destroy, the
     * cancel_write event is sent.
     */
    private var userStarted: Boolean = false

    /**
     * Volatile because shouldInterceptRequest writes it off the main thread, while
     * handleOnBackPressed and onDestroy read it on the main thread; it becomes RESULT_OK once a
     * report request is intercepted.
     */
    @Volatile
    private var resultCode: Int = Activity.RESULT_CANCELED

    /**
     * Captured when the object is constructed, so the reported stay time also covers the time
     * spent before onCreate ran.
     */
    private val firstCreatedTime: Long = SystemClock.elapsedRealtime()
    /**
     * Reset when the user taps start; if the page submits without calling start, the write time is
     * measured from creation instead.
     */
    private var enterTime: Long = firstCreatedTime

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire_activity)
        initView()
    }


    fun canExit(): Boolean {
        return true
    }

    /**
     * Tears down the WebView and then reports. Not started gives cancel_write, started without an
     * intercepted report gives cancel_submit, and a submitted questionnaire sends neither. Stay
     * time is always sent as whole seconds, truncated by integer division, so 2,999 ms is reported
     * as 2.
     */
    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        super.onDestroy()
        webView?.apply {
            stopLoading()
            clearHistory()
            removeAllViewsInLayout()
            removeAllViews()
            destroy()
        }
        webView = null
        if (!userStarted) {
            DcsEventUtil.reportCommonEvent(this, "phone_clone_questionnaire_cancel_write")
        } else if (resultCode != Activity.RESULT_OK) {
            DcsEventUtil.reportCommonEvent(this, "phone_clone_questionnaire_cancel_submit")
        }
        DcsEventUtil.reportCommon(
            this,
            "phone_clone_questionnaire_stay_time",
            HashMap<String, String>().apply {
                put("phone_clone_questionnaire_stay_cost", "${(SystemClock.elapsedRealtime() - firstCreatedTime) / MS_PRE_S}")
            })
    }

    /**
     * Pushes the current night-mode flag into the page, for example by loading
     * "javascript:nightModeChangeCallBack(true)"; does nothing while webView is null.
     */
    override fun applyWindowStyle() {
        super.applyWindowStyle()
        webView?.run {
            val notice = NIGHT_MODE_JS + "(${COUIDarkModeUtil.isNightMode(this@QuestionnaireActivity)})"
            BackupLogger.d(TAG, "switchNightOperation notice webView")
            loadUrl(notice)
        }
    }

    /**
     * Sets the transparent app bar background again after a configuration change, matching what
     * initView sets.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        getAppBarLayout()?.background =
            AppCompatResources.getDrawable(this, ColorosR.drawable.transparent_toolbar_bg)
    }

    private fun initView() {
        BackupLogger.d(TAG, "initView")

        webView = findViewById(R.id.questionnaire_view)
        webView?.run {
            // Scrolls the view back to x = 0 at the reported vertical offset, so the page can only
            // scroll vertically.
            setOnScrollChangeListener { v, _, scrollY, _, _ -> v.scrollTo(0, scrollY); }
            // Colour 0 is fully transparent, so the layout behind shows through the page.
            setBackgroundColor(0)
            settings.apply {
                @SuppressLint("SetJavaScriptEnabled")
                setJavaScriptEnabled(true)
                setAllowFileAccess(true)
                setAllowContentAccess(false)
                setLoadWithOverviewMode(true)
                setDomStorageEnabled(true)
                setDatabaseEnabled(true)
                // Fixes text zoom at 100 percent.
                setTextZoom(TEXT_ZOOM)
                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
                setJavaScriptCanOpenWindowsAutomatically(true)
            }
            WebView.setWebContentsDebuggingEnabled(false)
            // Only QuestionJsKit methods marked @JavascriptInterface can be called from script,
            // through the questionJs object.
            addJavascriptInterface(QuestionJsKit(), JS_INTERFACE_NAME)
            // Returning true consumes every long click, so the WebView's default long-press
            // handling never runs.
            setOnLongClickListener { true }
            webViewClient = object : WebViewClient() {
                // A URL containing "/policy/" opens the privacy statement natively, and returning
                // true stops the WebView from loading it. Debuggable devices use
                // PrivacyStatementHelper; other devices start PrivacyStatementActivity, and a
                // launch failure is only logged.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    if (url.contains(POLICY_URL_PATH)) {
                        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                            PrivacyStatementHelper.openStatementPage(this@QuestionnaireActivity)
                        } else {
                            val intent = Intent(this@QuestionnaireActivity, PrivacyStatementActivity::class.java)
                            try {
                                this@QuestionnaireActivity.startActivity(intent)
                            } catch (e: Exception) {
                                BackupLogger.warning("ACTIVITY_EXTS", "startActivity intent :$intent")
                            }
                        }
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }

                // Two URL patterns are answered locally; any other request, or any exception while
                // building a response, falls through to the default loading.
                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    try {
                        BackupLogger.w(TAG, ("url = ${request.url}, getMethod = ${request.method}, head = ${request.requestHeaders}"))

                        if ((request.url.toString()).contains(REPORT_URL_PATH)) {
                            BackupLogger.i(TAG, "set response = $SET_REPORT_RESPONSE_MSG")
                            // evaluateJavascript is posted to the view's thread because this
                            // callback does not run on it. resultCode is set before the script
                            // result arrives.
                            view.post {
                                view.evaluateJavascript(INIT_MSG_JS) { data ->
                                    commitSubmitData(data)
                                }
                            }
                            resultCode = Activity.RESULT_OK
                            return WebResourceResponse(
                                "text/html",
                                "utf-8",
                                SET_REPORT_RESPONSE_MSG.toByteArray().inputStream()
                            )
                        }

                        // Any URL containing "success.png" is served from the bundled asset; if
                        // the asset cannot be opened, the catch below logs the error and the
                        // default loading is used.
                        if ((request.url.toString()).contains(IMG_URL_NAME)) {
                            return WebResourceResponse(
                                "image/png",
                                "utf-8",
                                this@QuestionnaireActivity.resources.assets.open(IMG_PATH)
                            )
                        }

                    } catch (exception: Exception) {
                        BackupLogger.e(TAG, ("shouldInterceptRequest ${exception.message}"))
                    }
                    return super.shouldInterceptRequest(view, request)
                }
            }

            webChromeClient = WebChromeClient()
            loadUrl(INDEX_URL)
            onResume()

            val appBarLayout: View? = getAppBarLayout()
            appBarLayout?.apply {
                this.background = AppCompatResources.getDrawable(this@QuestionnaireActivity, ColorosR.drawable.transparent_toolbar_bg)
            }
        }
    }

    /**
     * With gesture navigation the navigation bar is transparent; otherwise it keeps the normal
     * style.
     */
    override fun getNavigationState(): NavigationState {
        return if (StatusBarUtil.isGestureNavigation()) {
            NavigationState.TRANSPARENT
        } else {
            NavigationState.NORMAL
        }
    }

    /**
     * A null result reports nothing. Otherwise it sends the raw result string and the write time
     * in whole seconds since enterTime; for example, a start at 10,000 ms and a submit at 75,500
     * ms gives 65.
     */
    private fun commitSubmitData(result: String?) {
        BackupLogger.d(TAG, "commitSubmitData")
        result ?: return
        DcsEventUtil.reportCommon(
            this, "phone_clone_questionnaire_commit",
            HashMap<String, String>().apply { put("phone_clone_questionnaire_data", result) })
        DcsEventUtil.reportCommon(
            this, "phone_clone_questionnaire_write_time",
            HashMap<String, String>().apply {
                put("phone_clone_questionnaire_write_cost", "${(SystemClock.elapsedRealtime() - enterTime) / 1000}")
            })
    }

    /**
     * setResult runs before super so the caller gets RESULT_OK only after a report request was
     * intercepted, and RESULT_CANCELED otherwise.
     */
    override fun handleOnBackPressed() {
        setResult(resultCode)
        super.handleOnBackPressed()
    }


    /**
     * Callbacks for the page script; they run on a WebView thread rather than the main thread.
     */
    inner class QuestionJsKit {
        @JavascriptInterface
        fun onUserClickedStart() {
            BackupLogger.d(TAG, "onUserClickedStart")
            userStarted = true
            enterTime = SystemClock.elapsedRealtime()
        }

        @JavascriptInterface
        fun isNightMode(): Boolean {
            // Reads night mode from the application instance, not from this activity.
            return COUIDarkModeUtil.isNightMode(BaseApplication.instance)
        }
    }

    // 布局模式
    override fun getLayoutMode(): Int {
        return 1
    }
}
