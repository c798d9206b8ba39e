/*
 * Shows the app's consent dialogs through DialogManager: a permission statement, a user statement,
 * and a backup-restore statement. The user statement is either a COUIUserStatementDialog or a
 * non-draggable bottom sheet holding a FullPageStatement, and shouldShowSeparateStatement picks
 * which one. Agreeing clears a first-time flag in the local config store, dismisses the dialog and
 * passes a WeakReference to the activity to the caller's callback. The two user-statement variants
 * and the backup-restore dialog also start the market download SDK on the IO dispatcher.
 * getStatementText picks the statement text from device and OS checks, and a clickable span over
 * the privacy name dismisses the dialog and then opens the privacy page through openStatementPage
 * or PrivacyStatementActivity.
 */
package com.oplus.foundation.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.statement.COUIStatementClickableSpan
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.DialogUtils2.applyDialogId
import com.oplus.melsaren.MelsaRenMainActivity
import com.oplus.melsaren.activity.setting.PrivacyStatementActivity
import com.oplus.melsaren.widget.FullPageStatement
import app.textspan.ClickableLinkSpan
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.annotation.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 用户协议弹框工具类 */
object PrivacyStatementHelper {

    const val TAG = "PrivacyStatementHelper"

    /** 隐私页面意图标识key */
    const val STATEMENT_INTENT_FLAG = "statement_intent_flag"

    /** 隐私页面意图标识value */
    const val STATEMENT_FLAG_VALUE = 2

    /**
     * Delay in milliseconds that onLinkTouch passes to postInvalidateDelayed, so the cleared
     * pressed state is redrawn 70 ms after release or cancel.
     */
    const val PRESS_FEEDBACK_DELAY = 70

    /**
     * 显示授权申请的用户协议
     *
     * @param activity [T] 展示弹框的Activity
     * @param type [Int] 调用方来源类型，101老机， 其他新机
     * @param privacyAgreeCallback 用户同意协议后的回调
     */
    @JvmStatic
    fun <T : ComponentActivity> showPermissionStatement(
        activity: T,
        type: Int,
        privacyAgreeCallback: (WeakReference<T>?) -> Unit,
    ) {
        // This value goes to both DialogManager.show and applyDialogId below, so the two calls use
        // the same id. The user statement dialogs use 2053 instead.
        val dialogId = 2070
        BackupLogger.d(TAG, "activity[$activity] showPermissionStatement")
        // The builder runs inside the lambda handed to DialogManager.show, not before the call.
        DialogManager.show(activity, dialogId) {
            COUIAlertDialogBuilder(activity).apply {
                setBlurBackgroundDrawable(false)
                setTitle(
                    activity.getString(
                        R.string.phone_clone_perm_statement_title,
                        activity.getString(com.oplus.prinodor.R.string.app_name),
                    ),
                )
                // Type 101 selects the old-phone text, and every other value gets the new-phone
                // text. The same split decides which first-time flag the allow button clears.
                setMessage(
                    activity.getString(
                        if (type == 101) {
                            R.string.phone_clone_perm_statement_content_old_phone
                        } else {
                            R.string.phone_clone_perm_statement_content_new_phone
                        },
                    ),
                )
                // Disagree only dismisses the dialog. No flag is written and the callback is not
                // called, so a later call can show the statement again.
                setNegativeButton(activity.getString(R.string.phone_clone_perm_statement_btn_disagree)) { dialog, _ ->
                    // 用户拒绝，关闭弹框
                    dialog.dismiss()
                }
                // The matching first-time flag is cleared before the dialog closes. The callback
                // then gets a WeakReference to the same activity that showed the dialog.
                setPositiveButton(com.oplus.sauaar.R.string.coui_allow_text) { dialog, _ ->
                    if (type == 101) {
                        StoreProvider.getLocalConfigStore().setIsFirstSetOldPhonePermissionStatement(false)
                    } else {
                        StoreProvider.getLocalConfigStore().setIsFirstSetNewPhonePermissionStatement(false)
                    }

                    // 协议同意成功
                    dialog.dismiss()
                    privacyAgreeCallback(WeakReference(activity))
                }
                // The dialog is not cancelable, so back presses and outside taps cannot close it.
                // Only the two buttons end it.
                setCancelable(false)
            }.applyDialogId(dialogId).create()
        }
    }

    /**
     * 显示手机克隆用户协议弹框
     *
     * @param activity [T] 展示弹框的Activity
     * @param showExitButton [Boolean] 点击退出后是否结束Activity，默认结束
     * @param privacyAgreeCallback 用户同意协议后的回调
     */
    @JvmStatic
    fun <T : ComponentActivity> showMelsaRenStatement(
        activity: T,
        showExitButton: Boolean = true,
        privacyAgreeCallback: (WeakReference<T>?) -> Unit,
    ) {
        // This value only feeds the log line. The branch below calls shouldShowSeparateStatement
        // again and evaluates the same checks.
        val needShowStatementInNewFolder = shouldShowSeparateStatement()
        BackupLogger.d(
            TAG,
            "activity[$activity] showMelsaRenStatement, " +
                "showSeparateStatement = $needShowStatementInNewFolder",
        )

        // When the check is true, a standalone COUIUserStatementDialog is used. Otherwise a bottom
        // sheet is used. Both share id 2053, which StatementLinkSpan dismisses through
        // DialogManager on MelsaRenMainActivity.
        if (shouldShowSeparateStatement()) {
            // 需要单独显示协议页面
            DialogManager.show(activity, 2053) {
                createUserStatementDialog(activity, privacyAgreeCallback, showExitButton)
            }
        } else {
            // 否则显示铺底弹窗
            DialogManager.show(activity, 2053) {
                createMelsaRenBottomSheet(activity, privacyAgreeCallback, showExitButton)
            }
        }
    }

    /**
     * 创建PhoneClone专用的协议对话框
     */
    private fun <T : ComponentActivity> createUserStatementDialog(
        activity: T,
        privacyAgreeCallback: (WeakReference<T>?) -> Unit,
        showExitButton: Boolean,
    ): COUIUserStatementDialog {
        // Builds the standalone statement dialog with logo, app name, title, statement text from
        // getStatementText, and a separate protocol line. In that line, a StatementLinkSpan over
        // the privacy name dismisses this dialog before the privacy page opens.
        return COUIUserStatementDialog(activity).apply {
            // Outside taps cannot dismiss the dialog. The cancel and back listeners set at the end
            // both finish the activity, so leaving without agreeing closes the screen.
            setCanceledOnTouchOutside(false)

            // isThird devices show app_name_new and all others show app_name. getStatementText
            // makes the same choice for its templates.
            val appName = if (DeviceUtilCompat.isThird) {
                activity.getString(R.string.app_name_new)
            } else {
                activity.getString(com.oplus.prinodor.R.string.app_name)
            }

            // 获取privacyName用于链接显示
            val privacyName = if (OSVersionCompat.getInstance().isOsVersion15()) {
                // The privacy name only feeds the templates in getStatementText here. The protocol
                // line below uses phone_clone_privacy_name instead.
                activity.getString(R.string.privacy_name_for_phone_clone)
            } else {
                activity.getString(R.string.check_privacy_content3)
            }

            // 获取StatementText用于显示
            val statementText = getStatementText(activity, privacyName)

            setOnButtonClickListener(object : COUIUserStatementDialog.OnButtonClickListener {
                // Agreeing clears isFirstSetStatement, dismisses, calls back, and then initialises
                // the download SDK on IO in the activity's lifecycleScope. That coroutine is
                // cancelled if the activity is destroyed first.
                override fun onBottomButtonClick() {
                    // 用户同意协议
                    StoreProvider.getLocalConfigStore().isFirstSetStatement = false
                    dismiss()
                    privacyAgreeCallback(WeakReference(activity))
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        MarketDownloadCompat.getInstance().initDownloadSdk()
                    }
                }

                // Exit always dismisses, but the activity finishes only when showExitButton is
                // true. Otherwise the caller stays on screen without consent recorded.
                override fun onExitButtonClick() {
                    // 用户拒绝协议
                    dismiss()
                    if (showExitButton) {
                        activity.finish()
                    }
                }
            })

            setLogoDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_phone_clone_icon,
                ),
            )
            setAppName(appName)
            setAppMessage(activity.getString(R.string.permission_official_new_phone_tool))
            setTitleText(R.string.permission_welcome_use)
            setBottomButtonText(com.oplus.sauaar.R.string.coui_allow_text)
            // The label comes from getExitButtonTextRes, the same helper the bottom sheet uses, so
            // both variants show the same exit text.
            setExitButtonText(activity.getString(getExitButtonTextRes()))

            // 设置应用协议和隐私名称
            setStatement(statementText)
            // 链接文本和链接
            val lookupString = activity.getString(R.string.phone_clone_privacy_protection_law_lookup)
            // The lookup string is the format template for the privacy name. buildLinkedStatement
            // puts the span on the inserted name and passes this dialog so the span can dismiss
            // it.
            val privacyNameStr = activity.getString(R.string.phone_clone_privacy_name)
            setProtocolText(buildLinkedStatement(activity, this, lookupString, privacyNameStr))
            // Cancel and the local back-invoked listener both finish the activity, whatever the
            // value of showExitButton.
            setOnCancelListener { activity.finish() }
            setOnBackInvokedLocalListener { activity.finish() }
        }
    }

    /**
     * 创建铺底弹窗
     */
    private fun <T : ComponentActivity> createMelsaRenBottomSheet(
        activity: T,
        privacyAgreeCallback: (WeakReference<T>?) -> Unit,
        showExitButton: Boolean,
    ): COUIBottomSheetDialog {
        // Builds the bottom-sheet variant. A FullPageStatement carries the title, statement, exit
        // label and button listener, and becomes the sheet's content. The dialog@ label lets the
        // nested code pass the sheet itself to setupStatementLink, so a link tap can dismiss it.
        return COUIBottomSheetDialog(
            activity,
            com.coloros.backuprestore.R.style.DefaultBottomSheetDialog,
        ).apply dialog@{
            setCanceledOnTouchOutside(false)

            // When the link is not shown separately, this same string is what applyLinkSpan
            // searches for inside statementText. The two must therefore match.
            val privacyNameForLink = if (OSVersionCompat.getInstance().isOsVersion15()) {
                activity.getString(R.string.privacy_name_for_phone_clone)
            } else {
                activity.getString(R.string.check_privacy_content3)
            }
            // 获取 StatementText
            val statementText = getStatementText(activity, privacyNameForLink)

            // 创建 FullPageStatement View
            FullPageStatement(activity, FullPageStatement.FullPageType.PAGE_TYPE_PHONE_CLONE_PRIVACY).apply {
                setTitleText(
                    if (DeviceUtilCompat.isThird) {
                        activity.getString(R.string.app_name_new)
                    } else {
                        activity.getString(com.oplus.prinodor.R.string.app_name)
                    },
                )
                // The plain statement text is set first. setupStatementLink then re-runs the check
                // that chose this sheet and writes a linked copy into either appStatement or
                // linkView.
                setAppStatement(statementText)
                setExitButtonText(activity.getString(getExitButtonTextRes()))

                // 设置协议链接
                setupStatementLink(activity, this, statementText, privacyNameForLink, this@dialog, shouldShowSeparateStatement())

                setButtonListener(object : FullPageStatement.ButtonListener {
                    // This follows the same consent path as the standalone dialog: clear
                    // isFirstSetStatement, dismiss the sheet, call back, then initialise the
                    // download SDK on IO in lifecycleScope.
                    override fun onBottomButtonClick() {
                        // 用户同意协议
                        StoreProvider.getLocalConfigStore().isFirstSetStatement = false
                        dismiss()
                        privacyAgreeCallback(WeakReference(activity))
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            MarketDownloadCompat.getInstance().initDownloadSdk()
                        }
                    }

                    override fun onExitButtonClick() {
                        // 用户拒绝协议，关闭弹框，按需结束Activity
                        dismiss()
                        if (showExitButton) {
                            activity.finish()
                        }
                    }
                })
            }.also { fullPageStatement ->
                behavior.isDraggable = false
                // The content view is set only after the FullPageStatement is fully configured and
                // dragging is disabled, so the sheet cannot be swiped closed.
                setContentView(fullPageStatement)

                // INVISIBLE hides the drag handle while keeping its space in the layout, unlike
                // GONE.
                dragableLinearLayout.dragView.visibility = View.INVISIBLE

                // Cancel and back both finish the activity, which is looked up through a
                // WeakReference when the event fires.
                setOnCancelListener { WeakReference(activity).get()?.finish() }
                setOnBackInvokedLocalListener { WeakReference(activity).get()?.finish() }

                // 根据设备类型决定显示方式
                if (!DeviceUtilCompat.getInstance().isDeviceOnline() && !DeviceUtilCompat.isTablet) {
                    // Max height applies only when isDeviceOnline is false and the device is not a
                    // tablet. Every other combination gets the fixed user_panel_height dimension.
                    setIsShowInMaxHeight(true)
                } else {
                    setHeight(activity.resources.getDimensionPixelOffset(R.dimen.user_panel_height))
                }
            }
        }
    }

    /**
     * Returns true on OS version 15 or when DeviceUtilCompat.isThird is set. It chooses the dialog
     * variant, and setupStatementLink also uses it to choose between linkView and appStatement.
     */
    @JvmStatic
    @VisibleForTesting
    fun shouldShowSeparateStatement(): Boolean {
        return OSVersionCompat.getInstance().isOsVersion15() || DeviceUtilCompat.isThird
    }

    /**
     * 构建带链接的 Statement 文本，使用 StatementLinkSpan 实现可点击链接
     *
     * @param activity [Activity] 上下文
     * @param dialog [COUIUserStatementDialog] 对话框实例，可为空
     * @param statementTemplate [String] 带占位符的模板文本
     * @param linkText [String] 需要高亮的链接文本
     * @return [SpannableStringBuilder] 可点击的 Statement 文本
     */
    fun buildLinkedStatement(
        activity: Activity,
        dialog: COUIUserStatementDialog?,
        statementTemplate: String,
        linkText: String,
    ): SpannableStringBuilder {
        // String.format fills the template with linkText. If the template has no placeholder and
        // does not already contain linkText, indexOf returns -1 and no span is set.
        val fullText = String.format(statementTemplate, linkText)
        val spannableStringBuilder = SpannableStringBuilder(fullText)

        // Only the first occurrence is linked. For example, template "See %s" with link "Privacy"
        // gives "See Privacy", with startPos 4 and endPos 11.
        val startPos = fullText.indexOf(linkText)
        if (startPos != -1) {
            val endPos = startPos + linkText.length
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its
            // edges. The TextView still needs a LinkMovementMethod for clicks to reach the span,
            // as createBackupRestoreDialog sets.
            spannableStringBuilder.setSpan(
                StatementLinkSpan(activity, dialog),
                startPos,
                endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        return spannableStringBuilder
    }

    /**
     * 协议页面跳转使用的span子类
     */
    class StatementLinkSpan(private val activity: Activity, private val dialog: COUIUserStatementDialog?) :
        COUIStatementClickableSpan(activity) {

        /**
         * The click first dismisses the passed dialog, which is null for the backup-restore
         * message. On MelsaRenMainActivity it also dismisses id 2053 through DialogManager, so the
         * statement is gone before the next page opens.
         */
        override fun onClick(widget: View) {
            dialog?.dismiss()
            if (activity is MelsaRenMainActivity) {
                DialogManager.dismiss(
                    activity,
                    2053,
                )
            }

            // When isDeviceDebuggable is true, the page opens through openStatementPage's intent
            // action. Otherwise PrivacyStatementActivity is started directly, and a failure is
            // only logged.
            if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                openStatementPage(activity)
            } else if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                openStatementPage(activity)
            } else {
                val intent = Intent(activity, PrivacyStatementActivity::class.java)
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
                }
            }
        }
    }

    /**
     * The checks run in order. When isOsVersion16 is false, the disagree text is used. Otherwise
     * the law-exit text is used if isOsVersion15 holds and the RuntimePermissionAlert check fails,
     * or if isThird is set. Everything else gets the plain exit text.
     */
    @JvmStatic
    @VisibleForTesting
    fun getExitButtonTextRes(): Int =
        if (!OSVersionCompat.getInstance().isOsVersion16()) {
            R.string.phone_clone_perm_statement_btn_disagree
        } else if (
            (
                OSVersionCompat.getInstance().isOsVersion15() &&
                    !RuntimePermissionAlert.isXiaomi()
                ) ||
            DeviceUtilCompat.isThird
        ) {
            R.string.phone_clone_privacy_protection_law_exit
        } else {
            R.string.exit
        }

    /**
     * 处理链接点击事件
     */
    private fun onStatementLinkClick(dialog: Dialog, activity: Activity) {
        // ClickableLinkSpan calls this from applyLinkSpan. Unlike StatementLinkSpan, it always has
        // a dialog to dismiss and never goes through DialogManager.
        dialog.dismiss()
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            openStatementPage(activity)
        } else if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            openStatementPage(activity)
        } else {
            val intent = Intent(activity, PrivacyStatementActivity::class.java)
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
            }
        }
    }

    /**
     * 处理触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun onLinkTouch(
        textView: TextView,
        startPos: Int,
        linkTextLength: Int,
        view: View?,
        event: MotionEvent,
    ): Boolean {
        // Touch listener installed by applyLinkSpan. It returns true only for ACTION_DOWN outside
        // the link, and otherwise returns false so LinkMovementMethod still sees the event.
        val action = event.actionMasked
        // getOffsetForPosition maps the touch point to the nearest character offset in the
        // laid-out text.
        val pos = textView.getOffsetForPosition(event.x, event.y)
        // For example, with startPos 10 and length 7, offsets 11 to 16 count as the link, while 10
        // and 17 do not.
        val isNotLink = pos <= startPos || pos >= startPos + linkTextLength

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A down outside the link is consumed here, so LinkMovementMethod never starts a
                // press there. A down on the link sets the pressed state and falls through to
                // return false.
                if (isNotLink) return true
                textView.isPressed = true
                textView.invalidate()
            }
            // Release or cancel clears the pressed state, and the redraw is delayed by
            // PRESS_FEEDBACK_DELAY so the pressed look stays visible briefly.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                textView.isPressed = false
                textView.postInvalidateDelayed(PRESS_FEEDBACK_DELAY.toLong())
            }
        }

        return false
    }

    /**
     * Returns the statement for the first rule that matches, in this order: isThird, then the
     * Android 16 unprovisioned case, then Android 14, then the RuntimePermissionAlert check, then
     * OS version 15, then Android 11, and finally the home-page text. Only the last two rules use
     * privacyName.
     */
    fun <T : ComponentActivity> getStatementText(activity: T, privacyName: String): String {
        var appName = ""
        appName = if (DeviceUtilCompat.isThird) {
            activity.getString(R.string.app_name_new)
        } else {
            activity.getString(com.oplus.prinodor.R.string.app_name)
        }
        var statementText = ""
        // isThird takes precedence over every later rule, so those devices get fixed text with
        // neither appName nor privacyName.
        if (DeviceUtilCompat.isThird) {
            statementText = activity.getString(R.string.phone_clone_privacy_protection_law_other)
        } else if (!DeviceUtilCompat.getInstance().isDeviceDebuggable() && SdkVersionUtils.isAndroid16OrLater() && ActivityStateChecker.isDeviceUnprovisioned(activity.applicationContext)) {
            // This branch stays ahead of the Android 14 one. A device that satisfies both checks
            // therefore gets the boot-registration template, which is filled with appName and the
            // platform title.
            statementText = activity.getString(
                R.string.permission_user_privacy_os16_boot_reg,
                appName,
                activity.getString(R.string.app_platform_title),
            )
        } else if (!DeviceUtilCompat.getInstance().isDeviceDebuggable() && SdkVersionUtils.isAndroid14OrLater()) {
            statementText = activity.getString(
                R.string.permission_user_privacy_os14_new,
                appName,
                activity.getString(R.string.app_platform_title),
            )
        } else if (RuntimePermissionAlert.isXiaomi()) {
            statementText = activity.getString(R.string.phone_clone_privacy_protection_law_oplus_os13)
        } else if (OSVersionCompat.getInstance().isOsVersion15()) {
            statementText = String.format(
                activity.getString(R.string.phone_clone_privacy_protection_law_oplus),
                activity.getString(R.string.app_platform_title),
            )
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            // On Android 11 and later, one template takes the platform title first and privacyName
            // second. OS version 12 uses app_platform_title and others use app_platform_title_old.
            statementText = if (OSVersionCompat.getInstance().isOsVersion12()) {
                String.format(
                    activity.getString(R.string.phone_clone_privacy),
                    activity.getString(R.string.app_platform_title),
                    privacyName,
                )
            } else {
                String.format(
                    activity.getString(R.string.phone_clone_privacy),
                    activity.getString(R.string.app_platform_title_old),
                    privacyName,
                )
            }
        } else {
            statementText = String.format(
                activity.getString(R.string.home_page_statement),
                privacyName,
            )
        }
        return statementText
    }

    /**
     * 处理协议页面跳转
     */
    @JvmStatic
    fun openStatementPage(activity: Activity) {
        // The target page is resolved by the action string from ConstantCompat, not by an explicit
        // class.
        val action: String = ConstantCompat.getInstance().getStatementPageActivity()
        BackupLogger.d(
            TAG,
            "openStatementPage action:$action isVendorOsDevice:" +
                "${DeviceUtilCompat.isColorOs} isBrandApp:" +
                "${ConstantCompat.isBackupRestoreApp}",
        )
        try {
            Intent(action).apply {
                // The intent is tagged with STATEMENT_INTENT_FLAG set to 2.
                // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task
                // instead of stacking another.
                putExtra(STATEMENT_INTENT_FLAG, STATEMENT_FLAG_VALUE)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // On isThird devices, privacy_policy_url becomes the intent data, and this step is
                // skipped when the string is empty. Otherwise, for the backup-restore app when
                // isColorOs is false, the intent is limited to this package.
                if (DeviceUtilCompat.isThird) {
                    // 第三方手机
                    activity.getString(R.string.privacy_policy_url)
                        .takeIf { it.isNotEmpty() }
                        ?.let { data = Uri.parse(it) }
                } else {
                    if (ConstantCompat.isBackupRestoreApp && (!DeviceUtilCompat.isColorOs)) {
                        // 备份恢复特殊处理
                        setPackage(activity.packageName)
                    }
                }
                // Any failure to start, such as no activity handling the action, is caught below
                // and only logged.
                activity.startActivity(this)
            }
        } catch (e: Exception) {
            BackupLogger.w("ACTIVITY_EXTS", "startActivity Target :${Target::class.java}, error: ${e.message}")
        }
    }

    /**
     * 设置应用协议的链接
     */
    fun setupStatementLink(
        activity: Activity,
        fullPageStatement: FullPageStatement,
        statementText: String,
        privacyName: String,
        dialog: Dialog,
        shouldShowSeparateStatement: Boolean,
    ) {
        // In separate mode, the lookup template is formatted with the privacy name, shown in
        // linkView, and that name gets the span. Otherwise, the span goes on privacyName inside
        // statementText, which is shown in appStatement.
        if (shouldShowSeparateStatement) {
            val linkText = activity.getString(R.string.phone_clone_privacy_name)
            val linkTextOwn = activity.getString(R.string.phone_clone_privacy_protection_law_lookup)
            val linkedStatementText = String.format(linkTextOwn, linkText)
            // linkView is nullable. When it is absent, this is skipped and applyLinkSpan then has
            // no view to update in separate mode.
            fullPageStatement.linkView?.visibility = View.VISIBLE
            fullPageStatement.setLinkViewText(linkedStatementText)
            applyLinkSpan(activity, fullPageStatement, linkedStatementText, linkText, dialog, shouldShowSeparateStatement)
        } else {
            applyLinkSpan(activity, fullPageStatement, statementText, privacyName, dialog, shouldShowSeparateStatement)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun applyLinkSpan(
        activity: Activity,
        fullPageStatement: FullPageStatement,
        statementText: String,
        privacyName: String,
        dialog: Dialog,
        shouldShowSeparateStatement: Boolean,
    ) {
        // 创建ClickableLinkSpan
        val stringBuilder = SpannableStringBuilder(statementText)
        // When privacyName is absent, indexOf gives -1 and setSpan throws
        // IndexOutOfBoundsException. The catch below then returns before any TextView is changed.
        val startPos = statementText.indexOf(privacyName)
        val linkTextLength = privacyName.length
        // The span is coloured with constant_click_color, and its click listener calls
        // onStatementLinkClick. That call dismisses the given dialog before opening the privacy
        // page.
        ClickableLinkSpan(activity, R.color.constant_click_color).apply {
            setClickListener {
                onStatementLinkClick(dialog, activity)
            }
        }.also { linkSpan ->
            try {
                stringBuilder.setSpan(
                    linkSpan,
                    startPos,
                    startPos + linkTextLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            } catch (e: IndexOutOfBoundsException) {
                BackupLogger.e(TAG, "setStatementContent error $e")
                return
            }
        }

        // Separate mode writes into linkView. Otherwise linkView is set to GONE and the spannable
        // replaces the plain text in appStatement.
        val statementTextView = if (shouldShowSeparateStatement) {
            fullPageStatement.linkView
        } else {
            fullPageStatement.linkView?.visibility = View.GONE
            fullPageStatement.appStatement
        }

        // 设置文本和链接
        statementTextView?.apply {
            text = stringBuilder
            // A transparent highlight colour hides the selection tint that LinkMovementMethod
            // applies to the tapped span.
            highlightColor = ContextCompat.getColor(
                activity.applicationContext,
                R.color.transparent,
            )
            // The text direction follows the default locale's layout direction, so right-to-left
            // locales lay the statement out right-to-left.
            textDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            // LinkMovementMethod routes taps to the span's onClick. The touch listener below runs
            // first and handles only the pressed-state feedback.
            movementMethod = LinkMovementMethod.getInstance()
            setOnTouchListener { view, event ->
                onLinkTouch(this, startPos, linkTextLength, view, event)
            }
        }
    }

    /**
     * Always shows the AlertDialog variant, whatever shouldShowSeparateStatement returns. It uses
     * id 2053, the same id as showMelsaRenStatement.
     */
    @JvmStatic
    fun <T : ComponentActivity> showBackupRestoreStatement(
        activity: T,
        showExitButton: Boolean = true,
        privacyAgreeCallback: (WeakReference<T>?) -> Unit,
    ) {
        BackupLogger.d(TAG, "activity[$activity] showBackupRestoreStatement")
        DialogManager.show(activity, 2053) {
            createBackupRestoreDialog(activity, showExitButton, privacyAgreeCallback)
        }
    }

    /**
     * 创建备份恢复专用的协议对话框
     */
    private fun <T : ComponentActivity> createBackupRestoreDialog(
        activity: T,
        showExitButton: Boolean,
        privacyAgreeCallback: (WeakReference<T>?) -> Unit,
    ): AlertDialog {
        // 构建退出按钮文本
        val exitString = if (!OSVersionCompat.getInstance().isOsVersion16()) {
            // Unlike getExitButtonTextRes, only the isOsVersion16 check decides this label.
            R.string.phone_clone_perm_statement_btn_disagree
        } else {
            R.string.exit
        }

        // 获取protocol
        val privacyName = if (OSVersionCompat.getInstance().isOsVersion15()) {
            // On OS version 15, this dialog uses phone_clone_privacy_name, while the user
            // statement uses privacy_name_for_phone_clone.
            activity.getString(R.string.phone_clone_privacy_name)
        } else {
            activity.getString(R.string.check_privacy_content3)
        }

        // 设置协议文本
        // 加载自定义布局
        @SuppressLint("InflateParams")
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_privacy_statement, null, false)
        val messageView: TextView = dialogView.findViewById(R.id.privacy_alert_dialog_msg)
        // 创建带可点击链接的消息
        val linkedText = activity.getString(R.string.privacy_backup_restore)
        // A null dialog makes StatementLinkSpan skip its own dismiss. On MelsaRenMainActivity, the
        // span still dismisses id 2053 through DialogManager.
        messageView.text = buildLinkedStatement(activity, null, linkedText, privacyName)
        // Without this movement method, the span in the message would receive no clicks.
        messageView.movementMethod = LinkMovementMethod.getInstance()
        return COUIAlertDialogBuilder(activity).apply {
            setBlurBackgroundDrawable(false)
            setTitle(R.string.privacy_statement_title)
            setNegativeButton(exitString) { dialog, _ ->
                dialog.dismiss()
                // Exit finishes the activity only when showExitButton is true. Otherwise the
                // dialog just closes.
                if (showExitButton) {
                    activity.finish()
                }
            }
            setView(dialogView)
            // Agreeing clears the backup-restore flag, which is separate from the
            // isFirstSetStatement flag used by the user statement.
            setPositiveButton(com.oplus.sauaar.R.string.coui_allow_text) { dialog, _ ->
                // 用户同意协议
                StoreProvider.getLocalConfigStore().setIsFirstSetBackupRestoreStatement(false)
                dialog.dismiss()
                privacyAgreeCallback(WeakReference(activity))
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    MarketDownloadCompat.getInstance().initDownloadSdk()
                }
            }
            // The dialog is not cancelable, so back presses and outside taps leave it open. Only
            // the two buttons close it.
            setCancelable(false)
        }.applyDialogId(2053).create()
    }
}
