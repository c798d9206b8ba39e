/*
 * Builds and shows the app's dialogs on top of DialogManager, which tracks dialogs per
 * LifecycleOwner and dialog ID. showDialogWithCallbacks is the main entry: it asks a DialogFactory
 * for the dialog (an anchored one if an anchor view is given), centers the message for IDs listed
 * in isSpecialDialogId, then tells the factory the dialog was shown. restoreDialogs and
 * restoreDialogsByIds rebuild dialogs still marked as showing by first dismissing them and then
 * showing them again. createQrCodeDialog builds a self-contained dialog with a QR code and a
 * header line whose middle part is highlighted.
 */
package com.oplus.foundation.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.StyleRes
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

object DialogUtils {

    /**
     * Passed twice into the header string resource as a marker, then used as the split pattern, so
     * the marked middle part can be found again.
     */
    private const val HIGHLIGHT_SIGN_KEY = "highlight_sign"
    private const val DIALOG_ENABLE_KEY = "dialog_enable"

    private const val SPLIT_PART_COUNT = 3
    private const val DEBUG_ENABLED = false

    private const val TABLET_MIN_WIDTH_DP = 480

    /**
     * Dialogs whose message text is centered horizontally.
     */
    fun isSpecialDialogId(id: Int): Boolean {
        return when (id) {
            2001, 2002, 2011, 2018, 2015, 2016, 2049, 2050,
            2023, 2024, 2025, 2026, 2027,
                -> true

            else -> false
        }
    }


    @JvmStatic
    fun createAlertDialogBuilder(
        activity: Activity
    ): COUIAlertDialogBuilder {
        // Blur is turned off on every builder made here, including the QR dialog's builder.
        return COUIAlertDialogBuilder(activity).apply {
            setBlurBackgroundDrawable(false)
        }
    }


    @JvmStatic
    fun createAlertDialogBuilder(
        activity: Activity,
        @StyleRes styleResId: Int
    ): COUIAlertDialogBuilder {
        return COUIAlertDialogBuilder(activity, styleResId).apply {
            setBlurBackgroundDrawable(false)
        }
    }


    /**
     * The context is not read, so the result is Gravity.BOTTOM on every screen.
     */
    @JvmStatic
    fun getDialogGravity(context: Context): Int {
        return Gravity.BOTTOM
    }


    @JvmStatic
    private fun isLargeScreen(context: Context): Boolean {
        return context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
    }

    @JvmStatic
    fun showDialog(
        owner: LifecycleOwner,
        dialogID: Int,
        isPerformAnim: Boolean = true
    ) {
        // This only dismisses the dialog through DialogManager; the restore methods call it first
        // and then show the same ID again.
        DialogManager.dismissDialog(owner, dialogID, isPerformAnim)
    }


    @JvmStatic
    fun createBottomSheetDialog(
        activity: Activity,
        @StyleRes styleResId: Int
    ): COUIBottomSheetDialog {
        return COUIBottomSheetDialog(activity, styleResId)
    }

    @JvmStatic
    fun applyDialogConfig(
        dialogId: Int,
        dialogBuilder: COUIAlertDialogBuilder?
    ) {
        // A null builder, such as a failed cast in createQrCodeDialog, is skipped and nothing is
        // bound.
        if (dialogBuilder == null) return
        DialogManager.bindDialogBuilder(dialogId, dialogBuilder)
    }

    @JvmStatic
    fun AlertDialog.Builder.configureDialogBuilder(
        dialogId: Int
    ): AlertDialog.Builder {
        // Only COUI builders are bound to the dialog ID; any other builder is returned unchanged,
        // so calls can still be chained.
        if (this is COUIAlertDialogBuilder) {
            DialogManager.bindDialogBuilder(dialogId, this)
        }
        return this
    }

    /**
     * Joins the three parts and highlights the middle one.
     */
    private fun buildHighlightText(
        splitMiddleIsHighlight: Array<String>?, color: Int,
        typeface: Typeface, isPressed: Boolean = false
    ): SpannableStringBuilder? {

        return splitMiddleIsHighlight?.run {

            // With any count other than three parts, for example when the resource has no markers,
            // this returns null and the caller's text view is set to null.
            if (size == SPLIT_PART_COUNT) {

                val headerTips = splitMiddleIsHighlight[0] +
                        splitMiddleIsHighlight[1] +
                        splitMiddleIsHighlight[2]

                // This value is the end of the highlight: the length of parts 0 and 1 together.
                // For ["ab", "cd", "ef"] it is 4.
                val headerTipsHighlightStart = (splitMiddleIsHighlight[0] + splitMiddleIsHighlight[1]).length

                // This value is the start of the highlight: the length of part 0. With the example
                // above the span covers 2..4, which is "cd".
                val headerTipsHighlightEnd = splitMiddleIsHighlight[0].length

                val spannableString = SpannableStringBuilder(headerTips)

                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    headerTipsHighlightEnd, headerTipsHighlightStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )

                // Both spans cover the same range, so the middle part gets the color and the
                // typeface together.
                spannableString.setSpan(
                    CustomTypefaceSpan(headerTips, typeface, isPressed),
                    headerTipsHighlightEnd, headerTipsHighlightStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )

                spannableString
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun createQrCodeDialog(activity: Activity?, dialogID: Int, isClickFinish: Boolean = false): AlertDialog? {
        // With a null activity nothing is inflated and null is returned.
        if (activity != null) {
            // The same download address is encoded in the QR bitmap and printed in the footer, and
            // the bitmap is sized from the qrcode_size dimension.
            val qrCode = QrCodeUtils.createQrCodeBitmap(
                activity,
                RomUpdateListManager.getAndroidDownloadAddress(),
                activity.resources.getDimension(R.dimen.qrcode_size).toInt()
            )
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.qrcode_dialog, null)

            val headerTipsHighlight = activity.getString(
                R.string.update_header_tips_has_highlight,
                DialogUtils.HIGHLIGHT_SIGN_KEY, DialogUtils.HIGHLIGHT_SIGN_KEY
            )
            // A limit of 0 means no limit on splits. Because the resource embeds the marker twice,
            // a well-formed string yields exactly the three parts buildHighlightText expects.
            val splitMiddleIsHighlight = Regex(HIGHLIGHT_SIGN_KEY).split(headerTipsHighlight, 0).toTypedArray()

            val typeface = TypeFaceCompat.instance.getTypeface()
            val color = COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
            val headerTips = buildHighlightText(splitMiddleIsHighlight, color, typeface)

            layout.findViewById<TextView>(R.id.header_tips).apply {
                text = headerTips
            }

            layout.findViewById<ImageView>(R.id.iv_update_version_qrcode).apply {
                setImageBitmap(qrCode)
            }

            layout.findViewById<TextView>(R.id.footer_tips).apply {
                text = activity.getString(
                    R.string.update_footer_tips_format,
                    RomUpdateListManager.getAndroidDownloadAddress()
                )
            }

            val builder = COUIAlertDialogBuilder(activity)
            builder.setBlurBackgroundDrawable(false)

            // If isClickFinish is true, the OK button also finishes the activity, which closes the
            // whole screen rather than just the dialog.
            val dialogBuilder = builder.setTitle(R.string.update_title_paired)
                .setView(layout)

                .setPositiveButton(R.string.btn_ok) { _, _ ->
                    if (isClickFinish) activity.finish()
                }

            // setView may not return a COUIAlertDialogBuilder. If the cast fails,
            // applyDialogConfig gets null and skips binding, but the dialog is still created.
            applyDialogConfig(dialogID, dialogBuilder as? COUIAlertDialogBuilder)
            return dialogBuilder.create()
        }

        return null
    }



    @JvmStatic
    @JvmOverloads
    fun showDialogWithCallbacks(
        owner: LifecycleOwner,
        factory: DialogFactory,
        dialogID: Int,
        positiveCallback: ((DialogInterface?, Int) -> Unit)? = null,
        negativeCallback: ((DialogInterface?, Int) -> Unit)? = null,
        cancelCallback: ((DialogInterface) -> Unit)? = null,
        anchorView: View? = null,
        vararg args: Any
    ): Boolean {

        // The anchored path returns early: cancelCallback is not passed on, message centering is
        // skipped, and onDialogShown is never called.
        if (anchorView != null) {
            return DialogManager.showDialogWithAnchor(owner, dialogID, anchor = anchorView) { activity ->
                factory.createAnchorDialogBuilder(
                    activity,
                    dialogID,
                    positiveCallback,
                    negativeCallback,
                    anchorView,
                    *args
                )
            }
        }


        // This is set only inside the builder lambda, so it is non-null only if DialogManager runs
        // that lambda before showDialog returns.
        var result: AlertDialog? = null

        val isShowSuccess = DialogManager.showDialog(owner, dialogID) { activity ->

            val dialog = factory.createDialog(
                activity,
                dialogID,
                positiveCallback,
                negativeCallback,
                cancelCallback,
                *args
            )

            if (dialog != null) {
                if (isSpecialDialogId(dialogID)) {
                    // Only the standard android.R.id.message view is centered, and only when it is
                    // a TextView.
                    val messageView = dialog.findViewById<View>(android.R.id.message)
                    (messageView as? TextView)?.gravity = Gravity.CENTER_HORIZONTAL
                }
                // A dialog that is not an AlertDialog is still returned to DialogManager, but
                // onDialogShown is not called for it.
                result = dialog as? AlertDialog
            }

            dialog
        }
        result?.let {
            factory.onDialogShown(owner, it, dialogID)
        }
        return isShowSuccess
    }

    fun prepareDialogFactory(factory: DialogFactory, activity: ComponentActivity) {
    }

    @JvmStatic
    fun isDialogShowing(owner: LifecycleOwner, dialogID: Int): Boolean {
        return DialogManager.isDialogShowing(owner, dialogID)
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun restoreDialogs(
        owner: LifecycleOwner,
        factory: DialogFactory,
        dialogIDs: HashMap<Int, Pair<((DialogInterface?, Int) -> Unit)?, ((DialogInterface?, Int) -> Unit)?>>
    ) {
        dialogIDs.forEach { (dialogID, callbacks) ->
            val intId = dialogID
            // Only IDs that DialogManager still reports as showing are rebuilt. Each one is
            // dismissed without animation and then recreated, so its callbacks are attached again.
            if (DialogManager.isDialogShowing(owner, intId)) {
                showDialog(owner, intId, isPerformAnim = false)
                // The restored dialog gets its positive and negative callbacks from the map, no
                // cancel callback, and no anchor.
                showDialogWithCallbacks(
                    owner, factory, intId,
                    callbacks?.first, callbacks?.second, null, null
                )
            }
        }
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun restoreDialogsByIds(
        owner: LifecycleOwner,
        factory: DialogFactory,
        dialogIDs: IntArray
    ) {
        // Same dismiss-and-reshow order as restoreDialogs, but without any callbacks.
        dialogIDs.forEach { dialogID ->
            if (DialogManager.isDialogShowing(owner, dialogID)) {
                showDialog(owner, dialogID, isPerformAnim = false)
                showDialogWithCallbacks(owner, factory, dialogID, null, null, null, null)
            }
        }
    }
}
