/*
 * Runs a full-screen QR scanner that reads a code from the back camera and returns its text to the
 * caller, or, in quick-setup mode, only checks that the scanned text equals a string passed in.
 * onCreate looks up a back-facing camera id on an IO coroutine while onResume asks for
 * permissions, and initCamera opens the camera only once the id is known and the camera permission
 * is granted. Each preview frame goes from CameraFrameListener through decodeFrame and
 * handleDecodeResults to handleDecodeResultsOnUi on the main thread, and the volatile
 * isResultHandled flag stops decoding once a code has been handled. Window focus changes stop and
 * restart the preview, and a link in the hint text starts a manual Wi-Fi connection;
 * checkAndStartConnectActivity, reachable through the companion accessors, opens
 * MelsaRenSendUIActivity once Wi-Fi is connected.
 */
package com.oplus.melsaren.activity.oldphone

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.extension.isPermissionGranted
import com.oplus.backuprestore.common.utils.AppBarUtil
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.PopConditionUtil
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.app.AppOpsManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.ActivityCaptureBinding
import com.oplus.barcode.base.CodeType
import com.oplus.barcode.base.Result
import com.oplus.cameras.core.CameraClient
import com.oplus.cameras.core.CameraS
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.app.keepalive.AppKeepAliveManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.ConnectManager
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.QrcodeSystemUserUtil
import app.barcode.BarcodeDecoder
import app.clone.stats.DcsEventUtil
import app.connect.network.BandSupportInfo
import app.connect.network.ConnectProperties
import app.connect.network.ConnectStatusListener
import app.textspan.ClickableLinkSpan
import app.wifi2.WifiConnector
import camera.callback.ImageFrameListener
import dialog.DialogFactory
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The DialogFactory interface is implemented by delegation to OldPhoneDialogFactory, so the
 * activity itself can be handed wherever a DialogFactory is expected.
 */
class MelsaRenCaptureActivity : BaseStatusBarActivity(), DialogFactory by OldPhoneDialogFactory {

    companion object {
        const val TAG = "MelsaRenCaptureActivity"
        /**
         * Result codes for quick-setup mode; a matching scan returns RESULT_OK (-1) instead, so
         * the caller can tell the three outcomes apart.
         */
        const val QUICK_SETUP_RESULT_CHANGE_TO_PIN = 0
        const val QUICK_SETUP_RESULT_BACK = 1
        const val SCAN_RESULT_KEY = "scan_result"
        /**
         * initCamera waits this long between close attempts, at most MAX_CAMERA_CLOSE_RETRIES
         * times, so a still-open camera delays the open by at most 5 × 200 = 1000 ms.
         */
        const val CLOSE_CAMERA_RETRY_DELAY_MS = 200L
        const val MAX_CAMERA_CLOSE_RETRIES = 5
        /**
         * Bounds both the back-camera lookup in loadBackCameraIdAsync and the camera close in
         * onPause.
         */
        const val TIMEOUT_MS = 3000L

        /**
         * Read from the CAPTURE_TYPE_KEY extra; any value other than CAPTURE_TYPE_QUICK_SETUP
         * takes the default scan path.
         */
        const val CAPTURE_TYPE_DEFAULT = 1
        const val CAPTURE_TYPE_QUICK_SETUP = 2

        /**
         * Keys shared by the launch intent extras and the saved instance state bundle.
         */
        const val CAPTURE_TYPE_KEY = "capture_type"
        const val QRCODE_STRING_KEY = "qrcode_string"

        /*
         * Accessors for the camera and connect helpers split out of this activity (CameraOpenCallback,
         * BackCameraIdLoader, ReleaseCameraWithTimeout*, StopCameraClient, CaptureConnectStatusListener).
         */
        @JvmStatic
        fun callOnCameraStartFailed(activity: MelsaRenCaptureActivity) = activity.onCameraStartFailed()

        @JvmStatic
        fun callInitCamera(activity: MelsaRenCaptureActivity) = activity.initCamera()

        @JvmStatic
        fun callStartPreview(activity: MelsaRenCaptureActivity, cameraClient: CameraClient) =
            activity.startPreview(cameraClient)

        @JvmStatic
        fun callCheckAndStartConnect(activity: MelsaRenCaptureActivity) = activity.checkAndStartConnectActivity()

        @JvmStatic
        fun getBinding(activity: MelsaRenCaptureActivity): ActivityCaptureBinding = activity.binding

        @JvmStatic
        fun getCameraClient(activity: MelsaRenCaptureActivity): CameraClient? = activity.cameraClient

        @JvmStatic
        fun setCameraClient(activity: MelsaRenCaptureActivity, client: CameraClient?) {
            activity.cameraClient = client
        }

        @JvmStatic
        fun setCameraId(activity: MelsaRenCaptureActivity, cameraId: String?) {
            activity.cameraId = cameraId
        }

        @JvmStatic
        fun getCaptureType(activity: MelsaRenCaptureActivity): Int = activity.captureType
    }

    /**
     * Stays null until loadBackCameraIdAsync finds a back-facing camera or setCameraId assigns
     * one; initCamera does nothing while it is null.
     */
    private var cameraId: String? = null

    private lateinit var binding: ActivityCaptureBinding
    private lateinit var runtimePermissionAlert: RuntimePermissionAlert
    private lateinit var decoder: BarcodeDecoder
    private lateinit var cameraManager: CameraS
    /**
     * Assigned only through the companion setCameraClient; closed in onPause, in onDestroy and
     * before reopening in initCamera.
     */
    private var cameraClient: CameraClient? = null
    /**
     * Created in onCreate, passed to the camera client in startPreview and nulled in onDestroy.
     */
    private var previewCallback: ImageFrameListener? = null

    private var captureType: Int = CAPTURE_TYPE_DEFAULT
    /**
     * The text a quick-setup scan must equal exactly; kept in saved state so a recreated activity
     * still compares against it.
     */
    private var savedQrCodeString: String? = null
    /**
     * Set only when stopPreview stopped an open camera's preview, so resetView restarts just a
     * preview that was stopped; initCamera clears it before opening.
     */
    private var isStopView = false

    /**
     * Written on the main thread and read from the frame listener; volatile makes a handled result
     * visible to the frame path on any thread.
     */
    @Volatile
    private var isResultHandled = false

    private fun onCancelDialogDismissed(it: DialogInterface) {
        finish()
    }

    private fun showRetryDialog() {
        // Dialog 2061 gets three callbacks: the first starts the location and Wi-Fi path, the
        // second dismisses and finishes, the third finishes on dismiss.
        DialogUtils2.showDialog(
            this,
            this,
            2061,
            { di, _ -> onRetryClicked(di) },
            { di, _ -> onRetryDismissed(di) },
            ::onCancelDialogDismissed
        )
    }

    private fun onRetryClicked(di: DialogInterface) {
        // Retrying leads into the manual Wi-Fi connection through checkLocationPermission, not
        // back into the camera.
        checkLocationPermission()
    }

    private fun onRetryDismissed(dialog: DialogInterface) {
        dialog.dismiss()
        finish()
    }

    private fun handleDecodeResultsOnUi(results: Array<Result>) {
        // Several frames can be decoded before this runs on the main thread, so the flag drops any
        // result arriving after one was handled.
        if (isResultHandled) return
        val deviceUtilCompat: DeviceUtilCompat = DeviceUtilCompat.getInstance()
        results.forEach {
            // forEach is inline, so a plain return here leaves the whole method: isResultHandled
            // stays false, the camera keeps running and the next frame is decoded.
            val points = it.points ?: return
            if (points.isEmpty() || it.codeType != CodeType.QR_CODE) return
            // Quick setup accepts only a code whose text equals savedQrCodeString; a mismatch
            // returns without marking the result handled, so scanning continues.
            if (captureType == CAPTURE_TYPE_QUICK_SETUP) {
                BackupLogger.d(TAG, "handleDecodeResults $savedQrCodeString, ${it.text}")
                if (!TextUtils.equals(it.text, savedQrCodeString)) return
                BackupLogger.d(TAG, "handleDecodeResults scan success QUICK_SETUP_TYPE")
                setResult(RESULT_OK)
                finish()
                val map = HashMap<String, String>()
                map["check_result"] = 1.toString()
                DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "quick_setup_camera_scan_result", map)
                // return@forEach moves on to the next result instead of leaving the method, so the
                // flag is still set and the camera released below.
                return@forEach
            }

            // With UserHandleCompat support, a code matching matchesSystemUserPrefix with argument
            // 2 shows dialog 2086 and releases the camera; the return skips setting
            // isResultHandled.
            val isSupported = UserHandleCompat.isSupported
            if (isSupported) {
                val qrcodeData = it.text ?: ""
                if (QrcodeSystemUserUtil.matchesSystemUserPrefix(qrcodeData, 2)) {
                    DialogUtils2.showDialog(
                        this,
                        this,
                        2086
                    )
                    lifecycleScope.launch(Dispatchers.IO) { releaseCameraWithTimeout() }
                    return
                }
            }
            // This argument-1 check runs only when the device is neither encrypted nor supported
            // by UserHandleCompat, so a device meets at most one of the two prefix checks.
            val isEncrypted: Boolean = deviceUtilCompat.isDeviceEncrypted()
            if (!isEncrypted && !isSupported) {
                val qrcodeData = it.text ?: ""
                if (QrcodeSystemUserUtil.matchesSystemUserPrefix(qrcodeData, 1)) {
                    DialogUtils2.showDialog(
                        this,
                        this,
                        2085
                    )
                    lifecycleScope.launch(Dispatchers.IO) { releaseCameraWithTimeout2() }
                    return
                }
            }

            // On a non-debuggable device a code containing the download address from
            // RomUpdateListManager shows dialog 2083 and returns, leaving the camera running.
            if (!deviceUtilCompat.isDeviceDebuggable()) {
                val text = it.text
                if (text != null) {
                    if (text.contains(
                            RomUpdateListManager.getMelsaRenDownloadAddressSync(
                                applicationContext
                            )
                        )
                    ) {
                        DialogUtils2.showDialog(
                            this,
                            this,
                            2083
                        )
                        return
                    }
                }
            }

            // The reply intent reuses the launching intent's action and carries the decoded text
            // under SCAN_RESULT_KEY.
            val data = Intent(getIntent().action)
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            data.putExtra(SCAN_RESULT_KEY, it.text)
            setResult(RESULT_OK, data)

            finish()
        }
        // Reached only when no result took a plain return above; from here frames are ignored
        // until resetView clears the flag.
        isResultHandled = true
        lifecycleScope.launch(Dispatchers.IO) { releaseCameraWithTimeout3() }
        // The hidden scan line shows scanning has stopped; resetView makes it visible again.
        binding.scanLine.visibility = View.INVISIBLE
    }

    /**
     * 初始化
     */
    private fun initView() {
        AppBarUtil.setupAppBar(this, this)

        binding.appBarLayout.toolbar.tintNavigationIconDrawable(Color.WHITE)

        val cannotConnectText = getString(R.string.cannot_connect)
        val connectManuallyText = getString(R.string.connect_manually)
        val hintText = cannotConnectText + connectManuallyText
        val spannableString = SpannableStringBuilder(hintText)
        // hintText ends with connectManuallyText, so indexOf always finds it. Should setSpan still
        // throw, the catch below only logs it, and the hint is shown without a link.
        val subStartIndex = hintText.indexOf(connectManuallyText)
        val clickableLinkSpan = ClickableLinkSpan(this, R.color.span_text_color)
        try {
            // The span covers only the appended part, e.g. a 10-character cannot_connect and a
            // 6-character connect_manually give the range 10 to 16.
            spannableString.setSpan(clickableLinkSpan, subStartIndex, subStartIndex + connectManuallyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (it: Throwable) {
            BackupLogger.d(TAG, "initView setSpan error it = $it")
        }
        // isFastClick filters repeated taps; the text is set again either way, which also clears
        // the pressed state through setHintText.
        clickableLinkSpan.setClickListener {
            if (!ClickUtils.isFastClick()) {
                checkLocationPermission()
            }
            setHintText(spannableString)
        }

        setHintText(spannableString)
        // LinkMovementMethod is what lets the span receive clicks; the transparent highlight hides
        // the color it would draw on the tapped link.
        binding.manualScanTips.setHighlightColor(ContextCompat.getColor(this, R.color.transparent))
        binding.manualScanTips.movementMethod = LinkMovementMethod.getInstance()

        // The sub-tip wording depends on whether this device reports itself encrypted, the same
        // check that gates the argument-1 prefix check in handleDecodeResultsOnUi.
        val qrCodeScanTip =if ( DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            String.format(
                resources.getString(R.string.phone_clone_scan_tips),
                resources.getString(R.string.phone_clone_import_type_android_new)
            )
        } else {
            String.format(
                resources.getString(R.string.phone_clone_scan_tips),
                resources.getString(R.string.phone_clone_import_type_oplus_new)
            )
        }
        binding.scanSubTips.apply {
            text = qrCodeScanTip
            contentDescription = qrCodeScanTip
        }

        // Quick setup swaps the manual-connect hint for a switch-to-PIN button that finishes with
        // QUICK_SETUP_RESULT_CHANGE_TO_PIN, and registers the connect listener that onDestroy
        // removes under the same condition.
        if (captureType == CAPTURE_TYPE_QUICK_SETUP) {
            binding.scanTips.text = getString(R.string.quick_start_account_scan_pin_code)
            binding.btnChangeToPin.visibility = View.VISIBLE
            binding.scanSubTips.visibility = View.GONE
            binding.manualScanTips.visibility = View.GONE
            binding.btnChangeToPin.setOnClickListener {
                BackupLogger.d(TAG, "change to pin verify")
                setResult(QUICK_SETUP_RESULT_CHANGE_TO_PIN)
                finish()
            }

            val connectManager = ConnectManager.getInstance()
            connectManager.addListener(getConnectInfo())
            DcsEventUtil.reportCommonEvent(applicationContext, "quick_setup_load_capture_success")
        } else {
            binding.btnChangeToPin.visibility = View.GONE
            binding.scanSubTips.visibility = View.VISIBLE
            binding.manualScanTips.visibility = View.VISIBLE
        }
    }

    private fun setHintText(spannableString: SpannableStringBuilder) {
        binding.manualScanTips.apply {
            isPressed = false
            text = spannableString
        }
    }

    /**
     * lazy keeps one listener instance, so every addListener and removeListener call in this
     * activity passes the same object.
     */
    private val lazyConnectInfo: ConnectStatusListener by lazy {
        createConnectInfo()
    }

    override fun shouldApplyInsetsListener(): Boolean = true

    override val isEdgeToEdgeEnabled: Boolean = true

    private fun createConnectInfo(): ConnectStatusListener {
        return CaptureConnectStatusListener(this)
    }

    private fun getConnectInfo(): ConnectStatusListener {
        return lazyConnectInfo
    }

    override fun shouldRegisterZenlaRel(): Boolean {
        return true
    }

    /**
     * Both bars are transparent and the lambda returning true makes SystemBarStyle.auto treat the
     * UI as dark, giving light bar icons to match the white toolbar icon.
     */
    override fun applyNavigationTheme() {
        enableEdgeToEdge(
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { true }
        )
    }

    /**
     * The top inset becomes the app bar's top padding; the bottom inset is added to the tips'
     * margin, e.g. a 48 px inset and a 32 px dimension give an 80 px margin.
     */
    override fun applyPaddingForSystemBars(topInset: Int, bottomInset: Int) {
        val toolbar = binding.appBarLayout.appBarLayout
        toolbar.setPadding(toolbar.paddingLeft, topInset, toolbar.paddingRight, toolbar.paddingBottom)
        val scanTips = binding.manualScanTips
        val lp = scanTips.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = bottomInset + resources.getDimensionPixelSize(R.dimen.manual_scan_tips_margin_bottom)
        scanTips.layoutParams = lp
    }

    // 已连接且能拿到AP配置时，拉起PhoneCloneSendUIActivity并退出此界面
    private fun checkAndStartConnectActivity() {
        BackupLogger.d(TAG, "checkAndStartConnectActivity $captureType")
        // Quick setup never opens the send screen.
        if (captureType == CAPTURE_TYPE_QUICK_SETUP) {
            return
        }
        val connector = WifiConnector.getInstance()
        val connected = connector.checkConnected()
        if (!connected) {
            return
        }

        // Both a live connection and an AP config are needed; with either missing the activity
        // stays open for a later call.
        val apConfig = WifiConnector.getInstance().apConfig ?: return
        val connectManager = ConnectManager.getInstance()
        // The status listener is detached before this activity finishes.
        connectManager.removeListener(getConnectInfo())
        AppKeepAliveManager.saveUuid()
        AppKeepAliveManager.startKeepWork()

        BackupLogger.d(TAG, "checkAndStartConnectActivity, ready to start MelsaRenSendUIActivity")
        val intent = Intent(this, MelsaRenSendUIActivity::class.java)
        val bundle = Bundle()
        bundle.putString("apName", apConfig.name)
        bundle.putString("apKey", apConfig.password)
        // support_5g is sent as false whatever BandSupportInfo reported when connecting.
        bundle.putBoolean("support_5g", false)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

        finish()
    }

    /**
     * Losing focus, for example to a dialog or a permission prompt, stops the preview; regaining
     * it calls resetView, which acts only if stopPreview really stopped it.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            resetView()
        } else {
            stopPreview()
        }
    }

    /**
     * Runs on every onResume.
     */
    private fun checkPermission() {
        BackupLogger.d(TAG, "checkPermission")
        val permissionList = ArrayList<String>()
        permissionList.add(Manifest.permission.CAMERA)
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissionList.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(applicationContext)) {
            permissionList.add("com.android.permission.GET_INSTALLED_APPS")
        }

        // While the permission guide dialog is showing no new request is made and initCamera runs
        // directly; it still checks the camera permission itself and exits if it is missing.
        if (!runtimePermissionAlert.isGuideDialogShowing()) {
            runtimePermissionAlert.checkAndRequestPermissions(
                permissionList.toTypedArray(),
                true
            ) {
                grantCoarseLocationAndInit()
            }
        } else {
            initCamera()
        }
    }

    private fun grantCoarseLocationAndInit() {
        // On Android 10 and later the coarse location app op is read for this uid and set to
        // MODE_ALLOWED when unreadable or not allowed; errors are only logged and initCamera runs
        // regardless.
        if (SdkVersionUtils.isAndroid10OrLater()) {
            try {
                val appOps = getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
                val mode = appOps?.checkOpNoThrow("android:coarse_location", Process.myUid(), packageName)
                if (mode == null || mode != AppOpsManager.MODE_ALLOWED) {
                    BackupLogger.w(TAG, "force set coarse location mode allowed: $mode")
                    AppOpsManagerCompat.getInstance().setUidMode(
                        0,
                        Process.myUid(),
                        packageName,
                        AppOpsManager.MODE_ALLOWED
                    )
                }
            } catch (t: Throwable) {
                BackupLogger.w(TAG, "set mode exception. e = $t")
            }
        }
        initCamera()
    }

    private fun checkLocationPermission() {
        // On Android 10+ fine location is requested first, then background location, and the Wi-Fi
        // step runs only from that last callback; older versions go straight to it.
        if (SdkVersionUtils.isAndroid10OrLater()) {
            runtimePermissionAlert.checkAndRequestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                false
            ) { callRequestLocationPermission() }
        } else {
            openWifiSettingsAndConnect()
        }
    }

    private fun callRequestLocationPermission() {
        runtimePermissionAlert.requestBackgroundLocation {
            openWifiSettingsAndConnect()
        }
    }

    /** 初始化 定义相机打开的回调 */
    private fun initCamera() {
        // Called from both the camera-id lookup and the permission path; a call made while
        // cameraId is still null returns here, so the camera opens once the id is set and
        // permission granted.
        val tempCameraId = cameraId ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val cameraPermissionGranted = this@MelsaRenCaptureActivity.isPermissionGranted(
                    Manifest.permission.CAMERA
                )
                BackupLogger.d(TAG, "initCamera $cameraPermissionGranted, $tempCameraId")
                if (!cameraPermissionGranted) return@launch

                // 相机仍处于打开状态时先关闭再重试
                var retryCheckTimes = 0
                // Each pass closes the client and waits 200 ms; after 5 passes the camera is
                // opened even if still reported open.
                while (retryCheckTimes < MAX_CAMERA_CLOSE_RETRIES && cameraManager.isCameraOpened(tempCameraId)) {
                    retryCheckTimes++
                    BackupLogger.w(TAG, "initCamera cameraId-$tempCameraId is opened, retryCheckTimes=$retryCheckTimes")
                    cameraClient?.close()
                    BackupLogger.w(TAG, "initCamera camera close")
                    delay(CLOSE_CAMERA_RETRY_DELAY_MS)
                }
                // Cleared so resetView does not restart the preview of a camera that was just
                // opened.
                isStopView = false
                cameraManager.openCamera(
                    tempCameraId,
                    CameraOpenCallback(this@MelsaRenCaptureActivity),
                    1
                )
            } catch (e: Throwable) {
                // Any failure, including openCamera throwing, ends in the retry dialog.
                onCameraStartFailed()
            }
        }
    }

    private fun loadBackCameraIdAsync() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Only LENS_FACING_BACK cameras are kept and the first is used; a timeout or error
            // gives an empty list, so cameraId becomes null and initCamera does nothing.
            val cameraList: List<String> = try {
                withTimeout(TIMEOUT_MS) {
                    val cameraService = BackupRestoreApplication.getAppContext()
                        .getSystemService(Context.CAMERA_SERVICE) as CameraManager
                    cameraService.cameraIdList.filter {
                        cameraService.getCameraCharacteristics(it)
                            .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
                    }
                }
            } catch (e: TimeoutCancellationException) {
                BackupLogger.e(TAG, "loadBackCameraIdAsync timeout")
                emptyList()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "loadBackCameraIdAsync failed: $e")
                emptyList()
            }
            // cameraId is set and initCamera started from the main thread.
            withContext(Dispatchers.Main) {
                cameraId = cameraList.firstOrNull()
                initCamera()
            }
        }
    }

    /**
     * Can be called from IO coroutines, so the dialog is posted to the UI thread while the event
     * is reported from the calling thread.
     */
    private fun onCameraStartFailed() {
        runOnUiThread { showRetryDialog() }
        DcsEventUtil.reportCommonEvent(this, "change_over_scan_qrcode_failed")
    }

    override fun handleOnBackPressed() {
        // Quick setup reports QUICK_SETUP_RESULT_BACK; the default path reports RESULT_CANCELED
        // and cancels or resets the file scanner task.
        if (captureType == CAPTURE_TYPE_QUICK_SETUP) {
            setResult(QUICK_SETUP_RESULT_BACK)
        } else {
            DcsEventUtil.reportCommonEvent(this, "old_phone_scan_cancel")
            setResult(RESULT_CANCELED)
            FileScannerManager.instance.cancelOrResetTask()
        }
        super.handleOnBackPressed()
    }

    override fun onContentChanged() {
        // 不调用父类实现
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority over the launching intent.
        captureType = savedInstanceState?.getInt(CAPTURE_TYPE_KEY) ?: intent.getIntExtra(CAPTURE_TYPE_KEY, CAPTURE_TYPE_DEFAULT)
        savedQrCodeString = savedInstanceState?.getString(QRCODE_STRING_KEY) ?: intent.getStringExtra(QRCODE_STRING_KEY)
        BackupLogger.d(TAG, "onCreate $captureType")

        // 初始化布局
        binding = DataBindingUtil.setContentView(this, R.layout.activity_capture)
        binding.lifecycleOwner = this

        cameraManager = CameraS.getInstance(applicationContext) as CameraS
        decoder = BarcodeDecoder()
        // The lookup starts before runtimePermissionAlert and previewCallback are assigned, but
        // its result is applied in a main-thread dispatch that runs only after onCreate returns.
        loadBackCameraIdAsync()
        runtimePermissionAlert =
            RuntimePermissionAlert.obtain(this, 1)
        previewCallback = CameraFrameListener(this@MelsaRenCaptureActivity)
        initView()
        AccountUtil.setNeedCheckAccount(false)

        // Set here and cleared in onPause.
        PopConditionUtil.cloning = true
    }

    override fun onDestroy() {
        super.onDestroy()
        BackupLogger.d(TAG, "onDestroy")
        // Closed synchronously here, unlike onPause, which closes on an IO coroutine with a
        // timeout.
        cameraClient?.close()
        cameraClient = null
        previewCallback = null

        if (captureType == CAPTURE_TYPE_QUICK_SETUP) {
            val connectManager = ConnectManager.getInstance()
            connectManager.removeListener(getConnectInfo())
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning true consumes the camera and focus keys so their default handling does not
            // run.
            KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_FOCUS -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 关闭相机并且释放
     */
    override fun onPause() {
        super.onPause()
        BackupLogger.d(TAG, "onPause")

        // The close runs on IO with a 3000 ms limit so onPause itself does not wait; a timeout or
        // error is only logged.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                withTimeout(TIMEOUT_MS) {
                    cameraClient?.close()
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "onPause, close timout")
            }
        }

        PopConditionUtil.cloning = false
    }

    override fun onResume() {
        super.onResume()
        // The path that reopens the camera closed in onPause goes through here.
        checkPermission()
        lifecycleScope.launch(Dispatchers.IO) {
            initLogConfig()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        BackupLogger.d(TAG, "onSaveInstanceState $outState")
        outState.putInt(CAPTURE_TYPE_KEY, captureType)
        outState.putString(QRCODE_STRING_KEY, savedQrCodeString)
        super.onSaveInstanceState(outState)
    }

    /**
     * 连接Wifi
     */
    private fun openWifiSettingsAndConnect() {
        WifiAp.instance.preCacResult.reset()
        val bandSupportInfo = BandSupportInfo()
        // ConnectManager is configured with the band info and no direct socket connection, given
        // the shared status listener and told to connect before Wi-Fi settings opens.
        ConnectManager.getInstance().configure(
            ConnectProperties.ConnectPropertiesBuilder()
                .applyBand(bandSupportInfo)
                .setConnectSocketDirectly(false)
                .build()
        ).addListener(getConnectInfo()).connectWifi(null, true, bandSupportInfo)
        WifiConnector.getInstance().connectMode = 2

        try {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            val infoz = VersionUtils.getLocalVersion()
            // FLAG_ACTIVITY_NO_HISTORY drops the settings screen from the back stack once the user
            // leaves it; one model is left without it.
            if (infoz.model != "HLTE510T") {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            BackupLogger.w("ACTIVITY_EXTS", "startActivity action: ${Settings.ACTION_WIFI_SETTINGS}, error: ${e.message}")
        }
        DcsEventUtil.reportCommonEvent(this, "phone_clone_manual_connect")
    }

    /** 处理解码的结果 */
    private fun handleDecodeResults(results: Array<Result>) {
        var resultInfo = ""
        val length = results.size
        // Each result is logged with its index, e.g. two results give lines starting "0:" and
        // "1:".
        for (i in 0 until length) {
            val result = results[i]
            resultInfo += "\n$i: $result$"
        }
        BackupLogger.d(TAG, "handleDecodeResults $resultInfo")
        // The handler touches views and finishes the activity, so it is moved to the UI thread.
        runOnUiThread { handleDecodeResultsOnUi(results) }
    }

    /**
     * 解码一帧预览数据，并打印解码耗时
     */
    private fun decodeFrame(data: ByteArray?, previewSize: Size, format: Int) {
        val startTime = SystemClock.elapsedRealtime()
        // NV21 frames go to the decoder as raw bytes with the preview size; any other format is
        // first decoded as a compressed image by BitmapFactory.
        val results =
            if (data == null) {
                null
            } else if (format == ImageFormat.NV21) {
                decoder.decodeBytesWithOptions(data, format, previewSize, null, null)
            } else {
                val bitmap: Bitmap? = BitmapFactory.decodeByteArray(data, 0, data.size)
                decoder.decodeBitmap(bitmap!!)
            }
        val endTime = SystemClock.elapsedRealtime()
        // Only non-empty results are timed in the log and handled; an empty or null result drops
        // the frame.
        if (results != null && results.isNotEmpty()) {
            BackupLogger.i(TAG, "decodeCode data cost " + (endTime - startTime))
            handleDecodeResults(results)
        }
    }

    private fun resetView() {
        BackupLogger.d(TAG, "resetView isStopView = $isStopView")
        // Only undoes a stop made by stopPreview: restarts the preview, animates the scan line and
        // clears isResultHandled so frames are decoded again.
        if (isStopView) {
            isStopView = false
            binding.scanLine.visibility = View.VISIBLE
            try {
                cameraClient?.restartPreview()
            } catch (e: Throwable) {
                BackupLogger.w(TAG, "restartPreview error $e")
            }
            binding.scanLine.startScan()
            isResultHandled = false
        }
    }

    private fun startPreview(client: CameraClient) {
        // Reached through callStartPreview; a failure here ends in the retry dialog like a failed
        // open.
        try {
            client.startPreview(binding.cameraView, TAG, previewCallback)
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "startPreview error $e")
            onCameraStartFailed()
        }
    }

    private fun stopPreview() {
        BackupLogger.d(TAG, "stopPreview")
        binding.scanLine.stopScan()
        // The state check and stop run on IO; isStopView is set only if the camera was OPENED, so
        // resetView has nothing to restart otherwise.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (cameraClient?.getState() == CameraClient.CameraState.OPENED) {
                    cameraClient?.stopPreview()
                    isStopView = true
                }
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "stopPreview error. $e")
            }
        }
    }

    /**
     * The weak reference means this listener, once passed to the camera client, does not by itself
     * keep the activity reachable; frames after the activity is gone or after a handled result are
     * dropped.
     */
    private class CameraFrameListener(activity: MelsaRenCaptureActivity) :
        ImageFrameListener {
        private val activityRef: WeakReference<MelsaRenCaptureActivity> = WeakReference(activity)
        override fun onFrame(data: ByteArray, previewSize: Size, format: Int) {
            val activity = activityRef.get() ?: return
            if (activity.isResultHandled) return
            activity.decodeFrame(data, previewSize, format)
        }
    }
}
