/*
 * Runs the old phone's QR scanning screen. On resume it checks the camera and location
 * permissions, opens the first back camera and streams preview frames into a barcode decoder.
 * Decoded results return to the main thread, where each one must be a QR code with corner points
 * whose decrypted text passes the view model's check. It must also lie inside the scan area once
 * the preview-scaling offsets are applied. An accepted code gets a mark view, sets scanCompleted,
 * pauses the preview and, after 500 ms, navigates to the wait-lock step through the
 * activity-scoped view model. Any camera lookup, open or preview failure shows dialog 2061, whose
 * positive action switches to PIN entry.
 */
package com.oplus.bootguide.oldphone.fragment

import android.Manifest
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Point
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.util.Size
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.view.get
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backup.sdk.v2.common.utils.BRLog
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.dialog.DialogProvider
import com.oplus.backuprestore.common.extension.isPermissionGranted
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SystemUtils
import com.oplus.backuprestore.compat.app.AppOpsManagerCompat
import com.oplus.backuprestore.compat.os.LinearMotorVibratorCompat
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentCaptureBinding
import com.oplus.backuprestore.utils.StatsReporter
import app.barcode.BarcodeDecoder
import com.oplus.barcode.base.CodeType
import com.oplus.barcode.base.Result
import com.oplus.bootguide.QuickSetupDialogProvider
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.bootguide.util.QrCodeLocator
import com.oplus.cameras.callback.CameraStateCallback
import com.oplus.cameras.callback.PreviewCallback
import com.oplus.cameras.core.CameraClient
import com.oplus.cameras.core.CameraS
import com.oplus.cameras.util.CameraSizeUtils
import com.oplus.cameras.util.CameraUtils
import com.oplus.foundation.BackupRestoreApplication
import crypto.CryptoUtil
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.file.transfer.FileTransferLog
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import thread.MainThreadUtils

/**
 * 扫描二维码
 */
class QuickSetupCaptureFragment : BaseStatusBarFragment<QuickSetupOldPhoneFragmentCaptureBinding>(), DialogProvider {

    /**
     * Pixel height of the capture panel, read from a dimension in onCreate and passed to
     * QrCodeLocator.isInScanArea as the scan-area bound.
     */
    private var captureHeight = 0

    private lateinit var decoder: BarcodeDecoder

    @Volatile
    private var scanCompleted = false

    /**
     * Stays null until the camera reports onOpened, so every use goes through a safe call.
     */
    private var cameraClient: CameraClient? = null

    /**
     * If there is no activity this stays null, and checkPermission then treats all permissions as
     * granted because the comparison is != false.
     */
    private var permissionAlert: RuntimePermissionAlert? = null

    private lateinit var cameraManager: CameraS

    /**
     * String id of the first back camera; null when none was found, in which case initCamera opens
     * nothing.
     */
    private var cameraId: String? = null

    /**
     * Recomputed in handleQrCodeResult and subtracted from the decoded corner points; if that
     * computation throws, the previous values are kept.
     */
    private var offsetX = 0

    private var offsetY = DEFAULT_OFFSET_Y

    /**
     * Every DialogProvider method of this fragment delegates to this object.
     */
    private val dialogHandler = QuickSetupDialogProvider

    /**
     * Scoped to the host activity, so navigation events and QR checks go through the activity's
     * shared instance.
     */
    private val viewModel: QuickSetupOldPhoneViewModel by activityViewModels()

    /**
     * Passed to startPreview; once scanCompleted is set, frames are ignored before any decoding
     * work is done.
     */
    private var cameraSignal: PreviewCallback? = object : PreviewCallback {
        override fun onPreviewFrame(data: ByteArray?, size: Size, format: Int) {
            val isDecoding = scanCompleted
            if (isDecoding) return
            decodeFrame(data, size, format)
        }
    }

    companion object {
        private const val TAG = "QuickSetupCaptureFragment"

        /**
         * Wait between showing the mark on the code and moving on to the wait-lock step.
         */
        private const val DELAY_MILLIS = 500L

        /**
         * Used when the camera info has no orientation.
         */
        private const val DEFAULT_ANGLE = 90

        /**
         * Subtracted from the computed X offset in handleQrCodeResult.
         */
        private const val OFFSET_X_ADJUST = 50

        /**
         * Base Y offset, scaled by the child-to-view height ratio in handleQrCodeResult.
         */
        private const val DEFAULT_OFFSET_Y = 60

        /**
         * Sent as the check_result value of the quick_setup_camera_scan_result event.
         */
        const val CHECK_RESULT_FAILED = 0

        const val CHECK_RESULT_PASSED = 1
    }

    /**
     * Reapplies the translated texts and reattaches the cancel and restart callbacks to dialog
     * 2071. These are the same callbacks showExitDialog passes, so a dialog restored after the
     * language change still cancels or restarts the scan.
     */
    override fun onSwitchLanguage() {
        super.onSwitchLanguage()
        binding.scanTitle.text = getString(R.string.quick_start_scan_qr_code_title)
        binding.pinCodeVerifyText.text = getString(R.string.quick_start_pin_code_verify_title)
        DialogUtils2.restoreDialogs(this, this, mapOf(
            2071 to
                    ({ _: DialogInterface, _: Int ->
                        onCancelConfirmed()
                    } to { dialog: DialogInterface, _: Int ->
                        onRestartConfirmed(dialog)
                    }))
        )
    }

    override fun applyColors() {
        super.applyColors()
        // Skipped when the fragment has no context.
        context?.run {
            binding.panelLayout.setBackgroundColor(COUIContextUtil.getColor(this,
                R.color.quick_start_panel_background))
            binding.pinCodeVerifyText.setTextColor(
                COUIContextUtil.getAttrColor(this, com.oplus.sauaar.R.attr.couiColorPrimaryTextOnPopup))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.quick_setup_old_phone_fragment_capture
    }

    /**
     * Keeps the screen on, creates the camera manager and decoder, and picks the camera. A missing
     * camera shows the error dialog, but onCreate still runs to the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        activity?.let {
            it.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        cameraManager = CameraS.getInstance(requireContext())
        decoder = BarcodeDecoder()

        // A failed camera lookup is treated the same as having no back cameras.
        val camera: List<Int> = try {
            CameraUtils.getBackCameraList()
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "getBackCameraList error, $e: ${e.message}")
            emptyList()
        }
        if (camera.isNotEmpty()) {
            cameraId = camera[0].toString()
        } else {
            BackupLogger.w(TAG, "getBackCameraList size = empty")
            // Does not return, so captureHeight and permissionAlert are still set up after the
            // error dialog is posted.
            displayFrameworkBugMessageAndExit()
        }

        val display = this.resources
        captureHeight = display.getDimensionPixelOffset(R.dimen.panel_capture_height)

        permissionAlert = activity?.let { RuntimePermissionAlert.obtain(it, 1) }

        AccountUtil.refreshAccountInfo()
        StatsReporter.report(
            BackupRestoreApplication.getAppContext(),
            "quick_setup_load_capture_success"
        )
    }

    /**
     * Undoes onCreate: clears keep-screen-on, unbinds the client from this lifecycle and releases
     * the camera manager.
     */
    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy")
        super.onDestroy()
        activity?.let {
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        cameraClient?.unbindLifecycleOwner(this)
        cameraManager.release()
    }

    override fun onPause() {
        BackupLogger.d(TAG, "onPause")
        super.onPause()
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        binding.scanAnimView.stopScan()
        // Closes the camera only when it is open; checkPermission reopens it on the next resume.
        if (cameraClient?.currentState() == CameraClient.CameraState.OPENED) {
            cameraClient?.closeCamera()
        }
    }

    override fun onResume() {
        BackupLogger.d(TAG, "onResume")
        super.onResume()
        // Runs before checkPermission so that scanCompleted is false before a new camera starts
        // sending frames. On the first resume cameraClient is still null, so only the animation
        // restarts and the flag is cleared.
        restartPreview()
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        checkPermission()

        // Registers the log-level listener again on every resume, on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            BackupLogger.registerLogLevelListener {
                BRLog.setLogLevel(it)
                FileTransferLog.refresh()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")
        binding.pinCodeVerifyText.setOnClickListener { view: View -> onExchangePinClick(view) }
        COUITextViewCompatUtil.setPressRippleDrawable(binding.cancelButton)
        binding.cancelButton.setOnClickListener { view: View -> showExitDialog(view) }
    }

    override fun onDialogCreated(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        dialogHandler.onDialogCreated(owner, dialog, dialogId)
    }

    override fun createDialog(
        activity: ComponentActivity, dialogId: Int,
        positiveClickCallback: ((DialogInterface, Int) -> Unit)?,
        negativeClickCallback: ((DialogInterface, Int) -> Unit)?,
        dialogView: View?,
        vararg args: Any,
    ): COUIAlertDialogBuilder? {
        return dialogHandler.createDialog(
            activity,
            dialogId,
            positiveClickCallback,
            negativeClickCallback,
            dialogView,
            *args
        )
    }

    override fun createDialogWithCancel(
        activity: ComponentActivity, dialogId: Int,
        positiveClickCallback: ((DialogInterface, Int) -> Unit)?,
        negativeClickCallback: ((DialogInterface, Int) -> Unit)?,
        cancelClickCallback: ((DialogInterface) -> Unit)?,
        vararg args: Any,
    ): Dialog? {
        return dialogHandler.createDialogWithCancel(
            activity,
            dialogId,
            positiveClickCallback,
            negativeClickCallback,
            cancelClickCallback,
            *args
        )
    }

    /**
     * Requests the camera and fine-location permissions when they are not all granted, otherwise
     * opens the camera directly. In the request callback, initCamera checks the camera permission
     * itself, so it returns early if the permission is still denied.
     */
    private fun checkPermission() {
        BackupLogger.d(TAG, "checkPermission")
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.CAMERA)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        val hasAllPermission = permissionAlert?.isAllPermissionGranted() != false
        if (!hasAllPermission) {
            permissionAlert?.requestPermissions(
                permissions.toTypedArray(),
                true
            ) {
                // When the system needs the coarse-location op, it is forced to allowed if the
                // current mode is anything else. Errors are only logged, and the camera is still
                // opened afterwards.
                if (SystemUtils.isCoarseLocationOpRequired()) {
                    try {
                        val appOps = requireContext().getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
                        val mode = appOps?.checkOpNoThrow(
                            AppOpsManager.OPSTR_COARSE_LOCATION,
                            Process.myUid(),
                            requireContext().packageName
                        )
                        // A null mode means the AppOpsManager could not be obtained; that case
                        // also forces the mode.
                        if (mode == null || mode != AppOpsManager.MODE_ALLOWED) {
                            BackupLogger.w(TAG, "force set coarse location mode allowed: $mode")
                            AppOpsManagerCompat.getInstance()
                                .setMode(
                                    // OP_COARSE_LOCATION
                                    0,
                                    Process.myUid(),
                                    requireContext().packageName,
                                    AppOpsManager.MODE_ALLOWED
                                )
                        }
                    } catch (e: Throwable) {
                        BackupLogger.w(TAG, "set mode exception. e = $e")
                    }
                }
                initCamera()
            }
        } else {
            initCamera()
        }
    }

    /**
     * NV21 frames go to the raw decoder with their size; any other format is decoded as encoded
     * image bytes into a bitmap first. Null data, a null result or an empty result ends here
     * silently, and the decode time is logged only when something was found.
     */
    private fun decodeFrame(data: ByteArray?, size: Size, format: Int) {
        val currentTimeMillis = SystemClock.elapsedRealtime()
        val decodeResult = if (data != null) {
            if (format == ImageFormat.NV21) {
                decoder.decode(data, format, size, null, null)
            } else {
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                decoder.decodeBitmap(bitmap)
            }
        } else {
            null
        }
        val endTimeMillis = SystemClock.elapsedRealtime()
        if (decodeResult == null || decodeResult.isEmpty()) {
            return
        }
        BackupLogger.i(TAG, "decodeCode data cost ${endTimeMillis - currentTimeMillis}")
        handleDecodeResults(decodeResult)
    }

    /**
     * Camera callbacks can call this, so the dialog is posted to the main thread. The failure is
     * reported only when a context is present.
     */
    private fun displayFrameworkBugMessageAndExit() {
        MainThreadUtils.runOnMainThread { showFrameworkBugDialog() }
        context?.let {
            StatsReporter.reportFailure(it, "change_over_scan_qrcode_failed")
        }
    }

    /**
     * Dialog 2061 has only a positive callback, which switches the flow to PIN entry.
     */
    private fun showFrameworkBugDialog() {
        DialogUtils2.showDialog(
            this,
            this,
            2061,
            { _, _ -> exchangePinCode() },
        )
    }

    /**
     * Logs every result, then validates them on the main thread in order. Each valid result
     * reports PASSED and goes to handleQrCodeResult; the first invalid one reports FAILED and
     * stops the loop. For results [valid, invalid], PASSED is reported and the first is handled,
     * then FAILED is reported. The data map is reused across iterations.
     */
    private fun handleDecodeResults(decodeResult: Array<Result>) {
        val stringBuilder = StringBuilder()
        for (index in decodeResult.indices) {
            stringBuilder.append("\n")
                .append(index)
                .append(": ")
                .append(decodeResult[index])
                .append("\$")
        }
        BackupLogger.d(TAG, "handleDecodeResults $stringBuilder")
        val data = HashMap<String, String>()
        MainThreadUtils.runOnMainThread {
            // Several frames can be decoded before the flag is set, so the check is repeated once
            // the work runs on the main thread.
            if (scanCompleted) return@runOnMainThread
            for (result in decodeResult) {
                val points = result.points
                // The text is decrypted with CryptoUtil before the view model checks it. Results
                // without corner points or of another code type fail without that check.
                if (points == null || points.isEmpty()
                    || result.codeType != CodeType.QR_CODE
                    || !viewModel.checkQrCode(CryptoUtil.decrypt(result.text))
                ) {
                    // 如果包含无效的码点，不处理二维码内的内容
                    data["check_result"] = "$CHECK_RESULT_FAILED"
                    StatsReporter.reportWithData(
                        BackupRestoreApplication.getAppContext(),
                        "quick_setup_camera_scan_result",
                        data
                    )
                    break
                }
                data["check_result"] = "$CHECK_RESULT_PASSED"
                StatsReporter.reportWithData(
                    BackupRestoreApplication.getAppContext(),
                    "quick_setup_camera_scan_result",
                    data
                )
                handleQrCodeResult(result)
            }
        }
    }

    /**
     * Returns without opening a camera when the camera permission is missing or cameraId is null.
     * Any exception thrown while opening shows the error dialog.
     */
    private fun initCamera() {
        try {
            val flag = requireContext().isPermissionGranted(Manifest.permission.CAMERA)
            BackupLogger.d(TAG, "initCamera $flag, $cameraId")
            if (!flag) return
            cameraId?.let {
                cameraManager.openCamera(
                    it,
                    object : CameraStateCallback {
                        override fun onError(error: Any?) {
                            BackupLogger.e(TAG, "initCamera onError():$error")
                            displayFrameworkBugMessageAndExit()
                        }

                        // Saves the client, hands it the view size, binds it to this fragment's
                        // lifecycle, and then starts the preview and the scan animation.
                        override fun onOpened(client: CameraClient) {
                            BackupLogger.d(TAG, "onOpened")
                            cameraClient = client
                            client.setViewSize(binding.cameraView.width, binding.cameraView.height)
                            client.bindLifecycleOwner(this@QuickSetupCaptureFragment)
                            startPreview(client)
                            binding.scanAnimView.startScan()
                        }
                    }, 1
                )
            }

        } catch (e: Throwable) {
            displayFrameworkBugMessageAndExit()
            return
        }
    }

    /**
     * The preview is paused while the exit dialog is shown; the restart choice resumes it through
     * onRestartConfirmed.
     */
    private fun showExitDialog(view: View) {
        cameraClient?.pausePreview()
        DialogUtils2.showDialog(this, this,
            2071,
            { _, _ ->
                onCancelConfirmed()
            },
            { dialog, _ ->
                onRestartConfirmed(
                    dialog
                )
            }
        )
    }

    /**
     * Cancels the quick setup in the view model, reports confirm_action 1, and finishes the
     * activity while removing its task.
     */
    private fun onCancelConfirmed() {
        val content: MutableMap<String, String> = mutableMapOf()
        viewModel.cancelQuickSetup()
        content["confirm_action"] = 1.toString()
        StatsReporter.reportWithData(BackupRestoreApplication.getAppContext(), "quick_setup_cancel_camera_confirm", content)
        activity?.finishAndRemoveTask()
    }

    /**
     * Dismisses the dialog and restarts the paused preview, logging any error, then reports
     * confirm_action 0.
     */
    private fun onRestartConfirmed(dialog: DialogInterface) {
        val content: MutableMap<String, String> = mutableMapOf()
        dialog.dismiss()
        try {
            cameraClient?.restartPreview()
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "restartPreview error $e")
        }
        content["confirm_action"] = 0.toString()
        StatsReporter.reportWithData(BackupRestoreApplication.getAppContext(), "quick_setup_cancel_camera_confirm", content)
    }

    private fun onExchangePinClick(unused: View) {
        exchangePinCode()
    }

    /**
     * Reached from the PIN text and from the positive action of the error dialog. It emits the
     * navigation to PIN input in a lifecycle coroutine and sends message 4003 with the current
     * elapsed-realtime string through the view model's messenger.
     */
    fun exchangePinCode() {
        BackupLogger.d(TAG, "exchangePinCode")
        StatsReporter.report(BackupRestoreApplication.getAppContext(), "quick_setup_exchange_pin_code")
        lifecycleScope.launch {
            viewModel.navigationEvent
                .emit(R.id.action_capture_to_pinInput)
        }
        viewModel.messenger.sendMessage(MessageFactory.create(
            4003,
            SystemClock.elapsedRealtime().toString()
        ))
    }

    /**
     * Clears scanCompleted last so that frames are only accepted again after the preview and the
     * animation have restarted; a preview restart error is only logged.
     */
    private fun restartPreview() {
        try {
            cameraClient?.restartPreview()
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "restartPreview error $e")
        }
        binding.scanAnimView.visibility = View.VISIBLE
        binding.scanAnimView.startScan()
        scanCompleted = false
    }

    /**
     * A preview start failure shows the error dialog, and the error is logged afterwards.
     */
    private fun startPreview(client: CameraClient) {
        try {
            client.startPreview(binding.cameraView, TAG, cameraSignal)
        } catch (e: Throwable) {
            displayFrameworkBugMessageAndExit()
            BackupLogger.w(TAG, "startPreview error $e")
        }
    }

    /**
     * The code content is only logged here. After vibrating, the wait lock is prepared in the
     * coroutine before the navigation is emitted, so the next step finds it ready.
     */
    private fun handleQRCodeInfo(content: String?) {
        BackupLogger.d(TAG, "handleQRCodeInfo $content")
        LinearMotorVibratorCompat.getInstance().vibrate()
        lifecycleScope.launch {
            context?.run {
                viewModel.prepareWaitLock(this)
            }
            viewModel.navigationEvent.emit(R.id.action_capture_to_waitLock)
        }
    }

    /**
     * Maps the code's corner points into view coordinates, and only when they fall in the scan
     * area marks the code and ends scanning. Without camera info or corner points nothing happens
     * and later frames keep being decoded.
     */
    private fun handleQrCodeResult(result: Result) {
        BackupLogger.d(TAG, "handleQrCodeResult")
        val clientCamaera = cameraClient?.cameraInfo()
        if (clientCamaera != null) {
            val angle = clientCamaera.orientation ?: DEFAULT_ANGLE
            val cameraSize = clientCamaera.previewSize
            val scaleFactorXY = CameraSizeUtils.getScaleFactor(cameraSize, Size(binding.cameraView.width, binding.cameraView.height))

            // 预览画面按屏幕长宽比缩放，这里补偿缩放带来的偏移，得到更准确的坐标位置。
            try {
                // Ratio of the first child's measured height to the view height, or 1 if either is
                // 0. With a child of 2400 and a view of 1600, scaleX is 1.5, offsetY is 90 and
                // offsetX is (800 / 1.5 / 1.5).toInt() - 50 = 305.
                var scaleX = if (binding.cameraView[0].measuredHeight == 0 || binding.cameraView.height == 0) 1f
                else binding.cameraView[0].measuredHeight.toFloat() / binding.cameraView.height
                offsetY = (DEFAULT_OFFSET_Y * scaleX).toInt()
                // The clamp comes after offsetY, so offsetY uses the unclamped ratio. With a child
                // of 4000 and a view of 1000, offsetY is 240 and offsetX is 3000 / 2 / 2 - 50 =
                // 700.
                if (scaleX > 2f) scaleX = 2f
                offsetX = ((binding.cameraView[0].measuredHeight - binding.cameraView.height) / scaleX / scaleX)
                    .toInt() - OFFSET_X_ADJUST
            } catch (e: Throwable) {
                // cameraView[0] throws when the view has no child; the offsets then keep their
                // previous values.
                BackupLogger.w(TAG, "handleQrCodeResult $e")
            }
            val codePoints = result.points
            if (codePoints != null) {
                val originalPoints =
                    Array(codePoints.size) {
                        // Shifted by the offsets and truncated toward zero to integer pixels.
                        val x = (codePoints[it].x - offsetX).toInt()
                        val y = (codePoints[it].y - offsetY).toInt()
                        Point(x, y)
                    }

                // 校验识别结果，通过后在二维码上展示效果并进入下一步操作
                if (!QrCodeLocator.isInScanArea(
                        originalPoints,
                        angle,
                        scaleFactorXY,
                        cameraSize,
                        captureHeight
                    )
                ) return
                val points = CameraSizeUtils.getCenterPoint(originalPoints)
                val codeView = QrCodeLocator.createMarkView(
                    context,
                    points,
                    angle,
                    scaleFactorXY,
                    cameraSize
                )
                // The mark view is drawn at the center of the corner points, rotated and scaled
                // using the camera's angle and preview size.
                binding.codeContainer.addView(codeView)
                // The flag is set before the preview is paused so that any frame still in flight
                // is dropped by the callback.
                scanCompleted = true
                cameraClient?.pausePreview()
                binding.scanAnimView.stopScan()
                TaskExecutorManager.launchDelayed(DELAY_MILLIS) {
                    handleQRCodeInfo(result.text)
                }
            }
        }
    }
}
