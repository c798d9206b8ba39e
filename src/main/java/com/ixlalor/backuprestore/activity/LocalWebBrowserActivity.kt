/*
 * Shows a web page, whose address comes from a string resource, inside a WebView built in code and
 * placed into the container from the activity layout. onCreate sets the layout and then calls
 * initWebView. onDestroy empties the container and tears the WebView down. Status bar height and
 * bottom insets become padding on the container and the WebView. Network availability is queried
 * once, lazily, and the answer is cached.
 */
package com.ixlalor.backuprestore.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.oplus.backuprestore.brand.base.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.FeatureUtils
import com.oplus.backuprestore.common.utils.NavigationState

class LocalWebBrowserActivity : BaseStatusBarActivity() {
    private var webView: WebView? = null
    private var containerLayout: FrameLayout? = null
    /**
     * Computed on the first checkNetworkAvailable call and kept for the activity's lifetime, so
     * later connectivity changes are not reflected.
     */
    private val networkAvailable by lazy { queryNetworkAvailable() }

    /**
     * Only the top padding changes, set to the measured status bar height so the page starts below
     * the bar; the other sides keep their values.
     */
    override fun onStatusBarVisibilityChanged(measuredHeight: Int) {
        findViewById<ViewGroup>(R.id.container_layout)?.apply {
            setPadding(paddingLeft, measuredHeight, paddingRight, paddingBottom)
        }
    }

    /**
     * Does nothing before initWebView sets webView; turning off clip-to-padding lets the page
     * scroll through the bottom padding instead of being cut off at it.
     */
    override fun applyContainerBottomPadding(bottom: Int) {
        webView?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
            setClipToPadding(false)
        }
    }

    override fun getNavigationState(): NavigationState {
        return if (FeatureUtils.isTransparentNavigationSupported()) {
            NavigationState.TRANSPARENT
        } else {
            NavigationState.NORMAL
        }
    }

    override fun getPageTitle(): String {
        return title.toString()
    }

    fun getContentTopInset(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.op_local_web_browser_activity_layout)
        initWebView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The container drops the WebView first, so it is detached from the window before it is
        // stopped and destroyed.
        containerLayout?.removeAllViews()
        webView?.apply {
            clearView()
            stopLoading()
            removeAllViews()
            this.destroy()
        }
    }

    /**
     * The WebView is built in code and added to the container at the end;
     * applyContainerBottomPadding does nothing until webView is set.
     */
    fun initWebView() {
        containerLayout = findViewById(R.id.container_layout)
        webView = WebView(this)

        val url = getString(R.string.op_privacy_policy_path_h2)

        webView?.apply {
            webViewClient = WebViewClient()
            loadUrl(url)
            setBackgroundColor(Color.TRANSPARENT)
            isHorizontalScrollBarEnabled = false
        }

        webView?.settings?.apply {
            javaScriptEnabled = true
            allowFileAccess = false
            domStorageEnabled = true
            allowContentAccess = false
        }
        containerLayout?.addView(webView)
    }

    @SuppressLint("MissingPermission")
    fun queryNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // With no active network, networkInfo is null and the result is false.
        return networkInfo?.isAvailable ?: false
    }

    fun checkNetworkAvailable(): Boolean = networkAvailable

    companion object {
        const val PRIVACY_POLICY_URL = "https://www.vendor.example/global/legal/privacy-policy"
        const val WEB_LOAD_LIMIT = 20
    }
}
