/*
 * Builds, registers, shows and restores dialogs through DialogManager, keyed by integer dialog ids
 * that callers supply. Builders are created with the blur background drawable turned off and are
 * registered under an id. showDialog asks DialogManager to show an id and hands it a lambda that
 * creates the dialog from a DialogFactory. With a custom view that lambda makes a follow-hand
 * builder; otherwise it makes a finished dialog, which is then bound back to the factory.
 * restoreDialogs dismisses each listed id that is showing and shows it again. The object also
 * builds a QR-code dialog whose header has its middle segment highlighted.
 */
package com.oplus.foundation.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.utils.CustomTypefaceSpan
import com.oplus.backuprestore.compat.ui.TypeFaceCompat
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.QrCodeUtils
import dialog.DialogFactory

/**
 * This object provides utility functions for handling and manipulating windows.
 */
object DialogUtils2 {

    const val MAX_DIALOG_COUNT: Int = 3

    /**
     * Compared with Configuration.smallestScreenWidthDp in isLargeScreen: a 411dp device is not
     * large, and a 600dp one is.
     */
    const val MIN_LARGE_SCREEN_WIDTH_DP = 480

    // Debug switch, default to false
    const val DEBUG_ENABLED = false
    const val dialogEnableKey = "dialog_enable"

    /**
     * Passed twice as format arguments to the header string and then used as the split pattern. It
     * contains no regex metacharacters, so toRegex matches it literally, and a string with two
     * tokens splits into three segments.
     */
    const val highlightSignToken = "highlight_sign"
    /**
     * 创建二维码弹窗（支持点击是否关闭 Activity）
     *
     * @param activity 宿主 Activity
     * @param dialogId 弹窗 ID（由调用方指定，保证业务标识性）
     * @param finishOnOk 点击确定后是否关闭当前 Activity（默认为 false）
     */
    @JvmStatic
    fun createQrCodeDialog(activity: Activity?, dialogId: Int, finishOnOk: Boolean = false): AlertDialog? {
        if (activity == null) return null

        // 生成二维码
        val qrCode: Bitmap? = QrCodeUtils.createQrCodeBitmap(
            activity,
            RomUpdateListManager.getAndroidDownloadAddress(),
            activity.resources.getDimension(R.dimen.qrcode_size).toInt()
        )

        // 填充自定义视图
        val contentView = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.qrcode_dialog, null)

        // 高亮文本
        val headerRaw = activity.getString(
            R.string.update_header_tips_has_highlight,
            highlightSignToken,
            highlightSignToken
        )
        // Yields three segments only when the formatted header contains the token exactly twice.
        // Any other count makes buildHighlightedText return null, and the header TextView is then
        // given null text.
        val segments = headerRaw.split(highlightSignToken.toRegex()).toTypedArray()
        val typeface = TypeFaceCompat.instance.getMediumTypeface()
        val highlightColor = COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        val highlighted = buildHighlightedText(segments, highlightColor, typeface)
        contentView.findViewById<TextView>(R.id.header_tips).text = highlighted

        // QrCodeUtils may return null, in which case the ImageView is left with no image.
        contentView.findViewById<ImageView>(R.id.iv_update_version_qrcode).setImageBitmap(qrCode)
        contentView.findViewById<TextView>(R.id.footer_tips).text =
            activity.getString(
                R.string.update_footer_tips_format,
                RomUpdateListManager.getAndroidDownloadAddress()
            )

        // 构建弹窗
        val builder = COUIAlertDialogBuilder(activity)
            .apply { setBlurBackgroundDrawable(false) }
            .setTitle(R.string.update_title_paired)
            .setView(contentView)
            .setPositiveButton(R.string.btn_ok) { _, _ ->
                finishActivityIf(finishOnOk, activity)
            }

        // The safe cast yields null if the chained setters return a plain AlertDialog.Builder, and
        // registerDialog then registers nothing. The dialog is still created and returned.
        registerDialog(dialogId, builder as? COUIAlertDialogBuilder)
        return builder.create()
    }

    /**
     * Runs from the positive button, so the activity finishes only after OK is tapped and only
     * when finishOnOk was true.
     */
    private fun finishActivityIf(shouldFinish: Boolean, activity: Activity) {
        if (shouldFinish) {
            activity.finish()
        }
    }

    /**
     * Dismisses a dialog.
     *
     * @param owner The LifecycleOwner for the dialog.
     * @param dialogId The dialog ID.
     * @param isPersistence Flag indicating whether the dialog should be persisted.
     */
    @JvmStatic
    fun dismissDialog(owner: LifecycleOwner, dialogId: Int, isPersistence: Boolean = true) {
        // isPersistence defaults to true; restoreDialogs passes false when it dismisses a dialog
        // only to show it again.
        DialogManager.dismiss(owner, dialogId, isPersistence)
    }

    /**
     * Gets the bottom gravity of a window.
     *
     * @param context The Context to use.
     * @return The bottom gravity.
     */
    @JvmStatic
    fun getWindowGravity(context: Context): Int {
        // Returns Gravity.BOTTOM for every context.
        return Gravity.BOTTOM
    }

    /**
     * Checks whether the screen is a large screen.
     *
     * @param context The Context to use.
     * @return `true` if the screen is large, `false` otherwise.
     */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean {
        return context.resources.configuration.smallestScreenWidthDp >= MIN_LARGE_SCREEN_WIDTH_DP
    }

    @JvmStatic
    fun isDialogShowing(owner: LifecycleOwner, dialogId: Int): Boolean {
        return DialogManager.isShowing(owner, dialogId)
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun restoreDialogs(
        owner: LifecycleOwner,
        dialogFactory: DialogFactory,
        dialogIDs: Map<Int, Pair<((DialogInterface, Int) -> Unit)?, ((DialogInterface, Int) -> Unit)?>>
    ) {
        // Only ids that DialogManager reports as showing are rebuilt. Each is dismissed without
        // persistence, then shown again through the factory with that entry's positive and
        // negative listeners.
        for ((dialogId, pair) in dialogIDs.entries) {
            if (!DialogManager.isShowing(owner, dialogId)) continue
            dismissDialog(owner, dialogId, false)
            showDialog(
                owner,
                dialogFactory,
                dialogId,
                pair?.first,
                pair?.second,
            )
        }
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun restoreDialogs(
        owner: LifecycleOwner,
        dialogFactory: DialogFactory,
        vararg dialogIDs: Int
    ) {
        // Same as the map overload, but shows each dialog again with no listeners.
        for (id in dialogIDs) {
            if (!DialogManager.isShowing(owner, id)) continue
            dismissDialog(owner, id, isPersistence = false)
            showDialog(owner, dialogFactory, id)
        }
    }

    /**
     * Registers a dialog builder.
     *
     * @param builder The dialog builder.
     * @param dialogId The dialog ID.
     * @return The registered dialog builder.
     */
    @JvmStatic
    fun <T : AlertDialog.Builder> applyDialogType(builder: T, dialogId: Int): T {
        // Only COUIAlertDialogBuilder instances are registered; any other builder is returned
        // unchanged and unregistered.
        if (builder is COUIAlertDialogBuilder) {
            DialogManager.registerBuilder(dialogId, builder)
        }
        return builder
    }

    /**
     * Extension form of applyDialogType, so a builder chain can end with .applyDialogId(id) and
     * keep its own type.
     */
    fun <T : AlertDialog.Builder> T.applyDialogId(dialogId: Int): T = applyDialogType(this, dialogId)

    @JvmStatic
    fun registerDialog(
        dialogId: Int,
        builder: COUIAlertDialogBuilder?
    ) {
        builder?.let {
            DialogManager.registerBuilder(dialogId, builder)
        }
    }

    /**
     * Every builder made here and in createStyledDialogBuilder has its blur background drawable
     * turned off, like the QR-code dialog.
     */
    @JvmStatic
    fun createDialogBuilder(activity: Activity): COUIAlertDialogBuilder {
        return COUIAlertDialogBuilder(activity)
            .apply { setBlurBackgroundDrawable(false) }
    }
    @JvmStatic
    fun createStyledDialogBuilder(
        activity: Activity,
        theme: Int
    ): COUIAlertDialogBuilder {
        return COUIAlertDialogBuilder(activity, theme)
            .apply { setBlurBackgroundDrawable(false) }
    }
    @JvmStatic
    fun createBottomSheetDialog(
        activity: Activity,
        styleResId: Int
    ): COUIBottomSheetDialog {
        return COUIBottomSheetDialog(activity, styleResId)
    }

    /**
     * Shows a dialog.
     *
     * @param owner The LifecycleOwner for the dialog.
     * @param dialogFactory The DialogFactory used to create the dialog.
     * @param dialogId The dialog ID.
     * @param positiveListener The positive button listener.
     * @param negativeListener The negative button listener.
     * @param retryListener The retry listener.
     * @param view Optional custom view; when set, the dialog is shown through a builder.
     * @param data The dialog data.
     * @return `true` if the dialog is shown successfully, `false` otherwise.
     */
    @JvmStatic
    @JvmOverloads
    fun showDialog(
        owner: LifecycleOwner,
        dialogFactory: DialogFactory,
        dialogId: Int,
        positiveListener: ((DialogInterface, Int) -> Unit)? = null,
        negativeListener: ((DialogInterface, Int) -> Unit)? = null,
        retryListener: ((DialogInterface) -> Unit)? = null,
        view: View? = null,
        vararg extraArgs: Any
    ): Boolean {
        // Filled inside the show lambda, so bindDialog runs only when DialogManager.show invokes
        // the lambda before returning and the factory returned an AlertDialog.
        var dlg: AlertDialog? = null
        if (view != null) {
            // With a custom view the dialog is built as a follow-hand builder and this returns
            // directly. On this path retryListener is not passed on and bindDialog is not called.
            return DialogManager.showBuilder(
                owner,
                dialogId,
                view = view
            ) {
                buildAlertDialog(
                    dialogFactory,
                    dialogId,
                    positiveListener,
                    negativeListener,
                    view,
                    extraArgs,
                    it
                )
            }
        }

        val takeResult = DialogManager.show(
            owner,
            dialogId
        ) { activity ->
            createDialog(
                dialogFactory,
                dialogId,
                positiveListener,
                negativeListener,
                retryListener,
                extraArgs,
                activity
            ).also { dialog ->
                dlg = dialog as? AlertDialog
            }
        }
        // Binds the created dialog back to the factory for this owner and id.
        dlg?.let { dialog ->
            dialogFactory.bindDialog(owner, dialog, dialogId)
        }
        return takeResult
    }

    private fun createDialog(
        dialogFactory: DialogFactory,
        dialogId: Int,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?,
        retryListener: ((DialogInterface) -> Unit)?,
        data: Array<out Any>,
        activity: ComponentActivity
    ): Dialog? {
        val dialog = dialogFactory.createDialog(
            activity,
            dialogId,
            positiveListener,
            negativeListener,
            retryListener,
            *data
        )
        // 检查是否需要对弹框的主要内容进行布局居中设置 设计要求
        if (dialog != null && needsCenteredMessage(dialogId)) {
            // Centering is applied only to a non-null dialog whose id is in needsCenteredMessage
            // and whose message view is a TextView; other views are left as they are.
            dialog.findViewById<View>(android.R.id.message)?.let { messageView ->
                val messageTextView = messageView as? TextView
                messageTextView?.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        return dialog
    }

    private fun buildAlertDialog(
        dialogFactory: DialogFactory,
        dialogId: Int,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?,
        view: View?,
        data: Array<out Any>,
        activity: ComponentActivity
    ): COUIAlertDialogBuilder? {
        // extraArgs is spread back into varargs so the factory receives the same extra arguments
        // that showDialog was given.
        return dialogFactory.createFollowHandDialogBuilder(
            activity,
            dialogId,
            positiveListener,
            negativeListener,
            view,
            *data
        )
    }

    fun prepareDialog(dialogFactory: DialogFactory, activity: ComponentActivity) {
    }

    // 判断弹框是否需要居中显示设计要求
    fun needsCenteredMessage(dialogId: Int): Boolean {
        // True for the five ids 2023 through 2027 and for eight further listed ids; any other id
        // keeps the factory's default message gravity.
        return dialogId in 2023..2027 || dialogId == 2001 || dialogId == 2002 || dialogId == 2011
                || dialogId == 2018 || dialogId == 2015 || dialogId == 2016 || dialogId == 2049 || dialogId == 2050
    }

    /**
     * 构建高亮文本：用 [highlightSignToken] 分割后的三段文本，高亮中间一段。
     */
    fun buildHighlightedText(
        parts: Array<String>?,
        color: Int,
        typeface: Typeface?,
        isBold: Boolean = false
    ): SpannableStringBuilder? {
        // Anything but exactly three segments returns null, so callers must handle a null result.
        if (parts == null || parts.size != 3) return null
        val full = parts[0] + parts[1] + parts[2]
        // Here end holds the offset where the middle segment begins and start the offset where it
        // ends. For ["Scan ", "QR", " now"], full is "Scan QR now", end is 5 and start is 7, so
        // both spans cover "QR".
        val start = (parts[0] + parts[1]).length
        val end = parts[0].length
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the middle segment takes on the
        // highlight, while text inserted right before it does not.
        return SpannableStringBuilder(full).apply {
            // 设置颜色
            setSpan(ForegroundColorSpan(color), end, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            // 设置字体
            setSpan(CustomTypefaceSpan(full, typeface, isBold), end, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }
}
