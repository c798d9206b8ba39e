/*
 * Shows a privacy statement page bundled in the app's assets inside a WebView and routes the
 * page's special links and blob downloads back into native code. The activity builds the page URL
 * from view-model parameters, reloads it whenever night mode or configuration changes, and clears
 * the stale history after each reload. Links to personal data or the cloud page are intercepted
 * and turned into activity launches. Blob downloads go through a nested bridge: the download
 * listener injects a script that reads the blob, and the script calls back into the bridge with a
 * base64 data URL, which is written to the public Downloads collection. The MIME type and file
 * name for that save are kept in static fields set while the script is built, so each download
 * depends on that call happening first.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.extension.showShortToast
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.melsaren.connect.manager.ConnectManager2
import app.clone.stats.PathConstants
import java.io.File
import java.io.IOException

class PrivacyStatementActivity : FollowHandActivity() {
    private val viewModel: PrivacyStatementViewModel by viewModels()

    /**
     * Set in initWebView and nulled in onDestroy; every user reads it through a null check, so
     * callbacks after destruction do nothing.
     */
    private var webView: CustomWebView? = null

    // Set before a reload so the history entries of the previous page get cleared
    private var reloadPending: Boolean = false
    private val allowBackNavigation: Boolean = true

    override fun handleOnBackPressed() {
        val view = webView
        // Back leaves the activity when there is no WebView, no page history, or the current URL
        // is the cloud page; otherwise it steps back one page inside the WebView.
        if (view == null || !view.canGoBack() || webView?.url.toString().contains(CLOUD_PAGE_QUERY)) {
            super.handleOnBackPressed()
        } else {
            webView?.goBack()
        }
    }

    override fun onNightModeChanged() {
        BackupLogger.d(TAG, "onSwitchNight")
        super.onNightModeChanged()
        val view = webView
        if (view != null) {
            // The flag must be set before loadUrl so that the next doUpdateVisitedHistory callback
            // wipes the entries of the page shown before the night mode switch; without it, back
            // would return to the old copy of the page.
            reloadPending = true
            view.loadUrl(buildPrivacyUrl())
        }
        // The toolbar colour is reapplied so that it follows the new night mode resources.
        val toolbarView = getToolbar()
        if (toolbarView != null) {
            toolbarView.setBackgroundColor(resources.getColor(com.oplus.sauaar.R.color.coui_color_background))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        BackupLogger.d(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        val view = webView
        if (view != null) {
            reloadPending = true
            // The language and night-mode parameters are part of the URL, so a fresh URL is built
            // rather than calling reload, which would keep the old query.
            view.loadUrl(buildPrivacyUrl())
        }
        val toolbarView = getToolbar()
        if (toolbarView != null) {
            toolbarView.background = AppCompatResources.getDrawable(this, com.coloros.backuprestore.R.drawable.transparent_toolbar_bg)
            toolbarView.setBackgroundColor(toolbarView.resources.getColor(com.oplus.sauaar.R.color.coui_color_background))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_statement)
        initWebView()
    }

    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        // After teardown the WebView is stopped, emptied and destroyed, and the flag is reset so a
        // later callback cannot clear history on a destroyed view.
        super.onDestroy()
        val view = webView
        if (view != null) {
            view.run {
                stopLoading()
                clearHistory()
                removeAllViewsInLayout()
                removeAllViews()
                destroy()
            }
        }
        reloadPending = false
        webView = null
    }

    override fun getNavigationState(): NavigationState {
        // Under gesture navigation the navigation bar is transparent; with button navigation it
        // stays normal.
        return if (StatusBarUtil.isGestureNavigation()) NavigationState.TRANSPARENT else NavigationState.NORMAL
    }

    fun getContentType(): Int = 1

    fun isBackNavigationAllowed(): Boolean = allowBackNavigation

    override fun handleTouchOutside() {
        // A touch outside the window closes the page and reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun initWebView() {
        val view = findViewById<CustomWebView>(R.id.privacy_view)
        webView = view
        // If the layout has no view with this id, nothing below runs and the field stays null.
        if (view != null) {
            view.setOnScrollChangeListener(View.OnScrollChangeListener(::onWebViewScroll))
            view.setBackgroundColor(0)
            view.settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
                useWideViewPort = true
                // Content access is granted only when the device is not debuggable.
                allowContentAccess = !DeviceUtilCompat.getInstance().isDeviceDebuggable()
                loadWithOverviewMode = true
                domStorageEnabled = true
                databaseEnabled = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                javaScriptCanOpenWindowsAutomatically = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }
            WebView.setWebContentsDebuggingEnabled(false)
            // The name "Android" must match the object the injected blob script calls,
            // Android.getBase64FromBlobData.
            view.addJavascriptInterface(BlobDownloadBridge(this), "Android")
            view.setOnLongClickListener { onWebViewLongClick(it) }
            view.webViewClient = object : WebViewClient() {
                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    // Runs once per reload: the first history update after a reload clears the
                    // history and resets the flag, so later navigations keep their entries.
                    if (reloadPending) {
                        reloadPending = false
                        webView?.clearHistory()
                    }
                }

                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, request)
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    BackupLogger.d(TAG, "shouldOverrideUrlLoading")
                    if (request.url.toString().startsWith(PERSON_DATA_SCHEME)) {
                        val intent = Intent(this@PrivacyStatementActivity, PersonDataListActivity::class.java)
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
                        }
                        return true
                    } else {
                        // Cloud page links are handled in order: no network shows a toast, a
                        // third-party phone or an unprovisioned device does nothing, before
                        // Android 11 the helper opens the statement page, and otherwise a deep
                        // link opens the cloud app.
                        if (request.url.toString().contains(CLOUD_PAGE_QUERY)) {
                            if (!ConnectManager2.getInstance().isNetworkConnected()) {
                                BackupLogger.d(TAG, "network not connected, no jump")
                                view.context.showShortToastRes(R.string.no_network_tip)
                            } else if (DeviceUtilCompat.isThird) {
                                BackupLogger.d(TAG, "isThirdPhone, no jump")
                            } else if (ActivityStateChecker.isDeviceUnprovisioned(this@PrivacyStatementActivity)) {
                                BackupLogger.d(TAG, "under version R, jump to selneZo page")
                            } else if (!SdkVersionUtils.isAndroid11OrLater()) {
                                BackupLogger.d(TAG, "under version R, jump to selneZo page")
                                PrivacyStatementHelper.openStatementPage(this@PrivacyStatementActivity)
                            } else {
                                launchDeepLink(CLOUD_ROUTE_URL, CLOUD_PACKAGE)
                            }
                            // Returning true in every cloud branch stops the WebView from loading
                            // the cloud URL itself, even when nothing is opened.
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            view.setDownloadListener(DownloadListener { url, _, _, mimetype, _ ->
                BackupLogger.i(TAG, "onDownloadStart mimetype $mimetype")
                if (url != null) {
                    // A null MIME type falls back to the script builder's default "text/plain";
                    // the resulting javascript: URL is run in the same page, so it can read the
                    // page's blob.
                    val script = mimetype?.let { type ->
                        BlobDownloadBridge.buildBlobScript(url, type)
                    } ?: BlobDownloadBridge.buildBlobScript(url)
                    view.loadUrl(script)
                }
            })
            view.setWebChromeClient(WebChromeClient())
            view.loadUrl(buildPrivacyUrl())
            view.onResume()
            val toolbarView = getToolbar()
            if (toolbarView != null) {
                toolbarView.background = AppCompatResources.getDrawable(this, com.coloros.backuprestore.R.drawable.transparent_toolbar_bg)
                toolbarView.setBackgroundColor(toolbarView.resources.getColor(com.oplus.sauaar.R.color.coui_color_background))
            }
        }
    }

    private fun onWebViewScroll(view: View, x: Int, y: Int, oldX: Int, oldY: Int) {
        // Horizontal scrolling is discarded: a move to (40, 300) becomes (0, 300), pinning the
        // page to the left edge.
        view.scrollTo(0, y)
    }

    private fun onWebViewLongClick(view: View): Boolean {
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        return true
    }

    private fun buildPrivacyUrl(): String {
        val brandTag = viewModel.getTypeParam()
        val deviceTag = viewModel.getTabletParam()
        val nightMode = viewModel.getNightModeParam(this)
        BackupLogger.i(TAG, "getPrivacyAccess() brandTag: $brandTag deviceTag: $deviceTag nightMode: $nightMode language: ${viewModel.getLanguageParam(resources)} linkEnabled: ${viewModel.getLinkTagParam(this)}")
        // The query joins five view-model values with "&" after "?"; with values v1 to v5 the
        // result is index.html?v1&v2&v3&v4&v5. The getters are called again here, so the URL uses
        // fresh values, not the logged ones.
        return "file:///android_asset/privacy/index.html?${viewModel.getTypeParam()}&${viewModel.getTabletParam()}&${viewModel.getNightModeParam(this)}&${viewModel.getLanguageParam(resources)}&${viewModel.getLinkTagParam(this)}"
    }

    private fun launchDeepLink(url: String, packageName: String) {
        // The inner catch handles a failed start, for example when the target package is not
        // installed; the outer one catches errors while building the intent. Either way the user
        // stays on this page.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            intent.setPackage(packageName)
            // NEW_TASK starts the target app in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BackupLogger.i(TAG, "jumpToDp")
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "jumpToDp, error: ${e.message}")
        }
    }

    /**
     * Bridge exposed to the page as "Android"; receives blob downloads as base64 data URLs
     * and stores them in the public Downloads collection.
     */
    class BlobDownloadBridge(private val context: Context) {

        /**
         * Called from page JavaScript on the WebView's bridge thread with the data URL produced by
         * the blob script.
         */
        @JavascriptInterface
        @Throws(IOException::class)
        fun getBase64FromBlobData(base64Content: String) {
            saveBase64File(base64Content)
        }

        @JavascriptInterface
        fun showToast(action: String) {
            // Any action other than NO_NETWORK_TAG is ignored.
            if (action == NO_NETWORK_TAG) {
                BackupLogger.d(TAG, "network not connected from web")
                context.showShortToastRes(R.string.no_network_tip)
            }
        }

        @Throws(IOException::class)
        private fun saveBase64File(base64Content: String) {
            // An empty payload ends the download with a failure toast before anything is written.
            if (base64Content.isEmpty()) {
                BackupLogger.d(TAG, "file string empty, download fail")
                showShortToast(context, context.getString(R.string.privacy_download_fail))
                return
            }
            // The MIME type and base name come from the static fields set by the last
            // buildBlobScript call. With "text/plain" the extension lookup gives "txt", so the
            // file is "<base name>.txt".
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            val fileName = "$fileBaseName.$extension"
            // The prefix is removed only when it names the stored MIME type exactly:
            // "data:text/plain;base64,<payload>" leaves "<payload>". Flag 0 is Base64.DEFAULT.
            val regex = Regex("^data:${Regex.escape(mimeType)};base64,")
            val decodedBytes = Base64.decode(regex.replace(base64Content, ""), 0)
            val resolver = context.contentResolver
            try {
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                // Inserting into MediaStore.Downloads with RELATIVE_PATH set to Downloads places
                // the file in the shared Downloads folder. A null uri means the row could not be
                // created.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                if (uri == null) {
                    BackupLogger.e(TAG, "Failed to create media store entry")
                    showShortToast(context, context.getString(R.string.privacy_download_fail))
                    return
                }
                // The use block ends with flush, which returns Unit rather than null, so the run
                // branch fires only when openOutputStream itself returns null.
                resolver.openOutputStream(uri)?.use {
                    it.write(decodedBytes)
                    it.flush()
                } ?: run {
                    BackupLogger.e(TAG, "Failed to open output stream for $uri")
                    showShortToast(context, context.getString(R.string.privacy_download_fail))
                    return
                }
                // The success toast appears only after the bytes are written and flushed.
                context.showShortToastRes(R.string.privacy_download_file_path)
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "download file, error: ${e.message}")
                showShortToast(context, context.getString(R.string.privacy_download_fail))
            }
        }

        fun getDownloadDirectory(): String {
            // Returns the public Downloads path, or internalRootDir plus "/Download" when that
            // path is empty, and creates the directory if it does not exist.
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
            val downloadPath = if (path.isNotEmpty()) {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
            } else {
                PathConstants.internalRootDir + "/Download"
            }
            val dir = File(downloadPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return downloadPath
        }

        companion object {
            const val BLOB_NULL_URL = "blob:null"
            const val CLOUD_BLOB_PREFIX = "blob:https://files.cloud.example"

            /**
             * Shared by every bridge instance: buildBlobScript writes it and saveBase64File reads
             * it, so concurrent downloads overwrite each other's type and name.
             */
            private var mimeType: String = "text/plain"

            /**
             * Starts with the privacy file name so a save without a prior script build still has a
             * base name.
             */
            private var fileBaseName: String =
                BackupRestoreApplication.getAppContext().getString(R.string.phone_clone_privacy_name)

            /**
             * Builds a script that reads the blob at [url] and hands it back to the bridge
             * as a base64 data URL.
             */
            fun buildBlobScript(url: String, type: String = "text/plain"): String {
                mimeType = type
                // Blob URLs from the cloud file origin are saved under the cloud file name; all
                // others use the privacy file name.
                fileBaseName = if (url.contains(CLOUD_BLOB_PREFIX)) {
                    BackupRestoreApplication.getAppContext().getString(R.string.privacy_heytab_file_name)
                } else {
                    BackupRestoreApplication.getAppContext().getString(R.string.phone_clone_privacy_name)
                }
                // Only URLs starting with "blob" get the fetch script; any other URL yields a
                // script that only logs. The script does an XMLHttpRequest GET for the blob, and
                // only on status 200 does a FileReader turn it into a data URL and pass it to the
                // bridge; other statuses end silently.
                val result = if (url.startsWith("blob")) {
                    "javascript: var xhr = new XMLHttpRequest();" +
                            "xhr.open('GET', '$url', true);" +
                            "xhr.setRequestHeader('Content-type','$type');" +
                            "xhr.responseType = 'blob';" +
                            "xhr.onload = function(e) {" +
                            "    if (this.status == 200) {" +
                            "        var blobPdf = this.response;" +
                            "        var reader = new FileReader();" +
                            "        reader.readAsDataURL(blobPdf);" +
                            "        reader.onloadend = function() {" +
                            "            base64data = reader.result;" +
                            "            Android.getBase64FromBlobData(base64data);" +
                            "        }" +
                            "    }" +
                            "};" +
                            "xhr.send();"
                } else {
                    "javascript: console.log('It is not a Blob URL');"
                }
                return result
            }
        }
    }

    companion object {
        const val REQUEST_CODE: Int = 100
        const val TAG = "PrivacyStatementActivity"
        const val QUERY_SEPARATOR = "?"
        const val PARAM_SEPARATOR = "&"
        const val PATH_SEPARATOR = "/"
        const val DOT = "."
        const val NO_NETWORK_TAG = "NO_NETWORK"
        const val PRIVACY_PAGE_URL = "file:///android_asset/privacy/index.html"
        /**
         * Matched by contains(), both in back handling and in link routing, so the query may
         * appear anywhere in the URL.
         */
        const val CLOUD_PAGE_QUERY = "?cloudPage=cloudPage"
        /**
         * Matched with startsWith() against the full request URL.
         */
        const val PERSON_DATA_SCHEME = "person-data://"
        const val CLOUD_PACKAGE = "com.heytap.cloud"
        const val CLOUD_ROUTE_URL = "cloudapp://cloud.example/route?pageType=2&pageId=12&needLogin=false&pageUrl=https%3A%2F%2Fstatic.cloud.example%2Fprivacystatement.html%3FFLEXIBLE-WINDOW%3Dfalse%26BRAND-SHOW-TYPE%3D2%26OCLOUD-BRAND%3DEXAMPLE%26OCLOUD-LANG%3Dzh-CN%26OCLOUD-LANGTAG%3Dzh-CN%26enter_id%3D2%26OCLOUD-SYSTEM-OS%3D2%26OCLOUD-EXP%3Dfalse%26statics%3Dtrue%26OCLOUD-THEME-STYLE%3D1"
    }
}
