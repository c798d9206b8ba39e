/*
 * Builds a bottom sheet that lists the kinds of data that cannot be transferred, and collects the
 * user's choice to go on or cancel. The init block fills the shared item list from the companion's
 * parallel tables, filtered by NFC support, restricted mode and the multi-app flag. Each showPanel
 * call may add or remove a leading checkable item and may append a multi-app item, then builds and
 * shows a new sheet. The start button calls onConfirm directly when the check box is ticked;
 * otherwise it opens a confirmation dialog whose positive button dismisses the sheet and calls
 * onConfirm.
 */
package com.oplus.melsaren.activity.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import app.clone.stats.DcsEventUtil
import com.oplus.foundation.BackupRestoreApplication
import app.textspan.ClickableLinkSpan
import com.oplus.foundation.activity.view.DividerView
import com.oplus.foundation.activity.view.TransferRecyclerView
import com.oplus.melsaren.activity.oldphone.adapter.UnSupportPanelAdapter
import com.oplus.melsaren.activity.question.QuestionActivity

/**
 * 包装展示不支持传输项面板的逻辑,方便使用
 *
 */
internal class UnSupportTransferPanel(
    private val activity: Activity,
    private val callBack: UnSupportTransferCallBack,
    allowMultiApp: Boolean,
    backupNotMigrated: Boolean,
) {
    /**
     * Replaced by a new instance on every showPanel call; null until the panel is first shown.
     */
    private var bottomSheetDialog: COUIBottomSheetDialog? = null
    private var singleButtonWrap: SingleButtonWrap? = null
    /**
     * Records whether the leading checkable item currently sits at index 0 of items; showPanel
     * compares against it so the item is inserted or removed only when the value changes. It also
     * chooses the confirmation dialog's subtitle.
     */
    var firstItemShown = false
    private var multiAppEnabled = false
    /**
     * Set once the multi-app item has been appended, so later showPanel calls do not append it
     * again.
     */
    private var multiAppAdded = false
    private var alertDialogBuilder: COUIAlertDialogBuilder? = null
    private var alertDialog: AlertDialog? = null
    private var firstItemVisible = false
    /**
     * Passed by reference to UnSupportPanelAdapter, so changes made in showPanel reach the next
     * sheet that is built.
     */
    private val items = ArrayList<PanelItem>()
    var backupNotMigrated = false

    init {
        this.backupNotMigrated = backupNotMigrated
        // The backup-not-migrated entry is added before the table items, with icon 0 and
        // highlighted set.
        if (backupNotMigrated) {
            items.add(
                PanelItem(
                    0,
                    R.string.backup_not_migrated_title,
                    R.string.backup_not_migrated_des,
                    checkable = false,
                    highlighted = true
                )
            )
        }
        // These writes change the companion's shared lists in place, so the restricted-mode texts
        // stay in effect for every later instance in the process.
        if (DeviceUtilCompat.getInstance().isRestrictedMode()) {
            SUB_TITLE_IDS[APP_DATA_INDEX] = R.string.unsupport_system_app_data
            TITLE_IDS[APP_DATA_INDEX] = R.string.unsupport_system_app_data_title
        }
        // Example: no NFC, not restricted, allowMultiApp false: index 0 (hardware), 3 (not
        // restricted) and 4 (no multi-app) are skipped, which leaves entries 1, 2 and 5. Entries 3
        // and 4 are never both kept.
        for (i in ICON_IDS.indices) {
            // 不支持NFC的设备忽略硬件项
            if (ICON_IDS[i] == R.drawable.unsupport_hardware_icon
                && !activity.packageManager.hasSystemFeature("android.hardware.nfc")
            ) continue
            // 按条件忽略第四项
            if (OTHER_APP_DATA_INDEX == i && (!DeviceUtilCompat.getInstance().isRestrictedMode() || allowMultiApp)) continue
            // 多应用
            if (i == APP_PER_DATA_INDEX && !allowMultiApp) continue
            items.add(PanelItem(ICON_IDS[i], TITLE_IDS[i], SUB_TITLE_IDS[i], checkable = false, highlighted = false))
        }
    }

    /**
     * 检查当前界面并判断是否需要重新显示对话框
     */
    fun checkAndReshowDialog() {
        bottomSheetDialog?.run {
            val cacheDialog = this
            // When both dialogs are visible, the alert is rebuilt first, with the current
            // firstItemShown, and shown after the new sheet so that it sits on top.
            if (isShowing && alertDialog?.isShowing == true) {
                alertDialog?.dismiss()
                alertDialogBuilder = null
                alertDialog = null
                createAlertDialog()
                dismissPanel()
                // Passing the stored firstItemShown leaves the leading item unchanged; only the
                // views are recreated.
                showPanel(firstItemShown)
                showAlertDialog()
            } else if (cacheDialog.isShowing) {
                alertDialogBuilder = null
                alertDialog = null
                dismissPanel()
                // Only the sheet was visible, so the cached alert is dropped and rebuilt lazily on
                // the next start click.
                showPanel(firstItemShown)
            } else {
                alertDialogBuilder = null
                alertDialog = null
            }
        } ?: {
            alertDialogBuilder = null
            alertDialog = null
        }
    }

    /**
     * 可以适配主题色变化的可点击文本
     */
    private fun buildClickableText(text: String, clickTextValue: String, clickableLinkSpan: ClickableLinkSpan): SpannableStringBuilder {
        // The link must be the tail of text. For example, text of length 20 and a link of length 5
        // give a span from 15 to 20.
        val clickStart = text.length - clickTextValue.length
        val spannableStringBuilder = SpannableStringBuilder(text)
        spannableStringBuilder.setSpan(clickableLinkSpan, clickStart, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * 创建二次确认对话框
     */
    private fun createAlertDialog() {
        // An existing dialog is reused, so its message may be stale; the start handler resets it
        // with setMessage before showing it.
        if (alertDialog == null) {
            val subtitleStrId = if (firstItemShown) R.string.not_support_panel_dialog_subtitle1 else R.string.not_support_panel_dialog_subtitle2
            alertDialogBuilder = COUIAlertDialogBuilder(activity)
                .apply { setBlurBackgroundDrawable(true) }
                .setWindowGravity(Gravity.BOTTOM)
                .setTitle(R.string.not_support_panel_dialog_title)
                .setMessage(subtitleStrId)
                .setNegativeButton(R.string.bt_cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.phone_clone_backup_start) { dialog, _ ->
                    bottomSheetDialog?.dismiss()
                    callBack.onConfirm()
                }
            alertDialogBuilder?.also {
                alertDialog =
                    it.create()
            }
        }
    }

    /**
     * 创建不可收缩的底部弹窗
     */
    private fun createBottomSheetDialog(): COUIBottomSheetDialog {
        val bottomSheetDialog = COUIBottomSheetDialog(activity, com.oplus.sauaar.R.style.DefaultBottomSheetDialog)
        // A fresh view tree is inflated for each sheet, so click listeners and adapter are bound
        // anew on every showPanel.
        val content = activity.layoutInflater.inflate(R.layout.panel_unspport_phone_clone, null)
        val itemListView: TransferRecyclerView = content.findViewById(R.id.unSupportRecyclerView)
        itemListView.layoutManager = LinearLayoutManager(itemListView.context)
        itemListView.adapter = UnSupportPanelAdapter(activity, items, firstItemVisible, backupNotMigrated)
        val startButton: COUIButton = content.findViewById(R.id.btn_start)
        // Kept in a field so onConfigurationChanged can forward layout changes to the button.
        singleButtonWrap = SingleButtonWrap(startButton, 6)
        content.findViewById<View>(R.id.btn_start).setOnClickListener {
            // 已勾选时直接继续传输
            if (content.findViewById<COUICheckBox>(R.id.check_box).isChecked) {
                dismissPanel()
                callBack.onConfirm()
            } else {
                val textId =
                    if (firstItemShown) R.string.not_support_panel_dialog_subtitle1
                    else R.string.not_support_panel_dialog_subtitle2
                createAlertDialog()
                // Overrides any message cached in a reused dialog with the subtitle for the
                // current firstItemShown.
                alertDialog?.setMessage(activity.getString(textId))
                showAlertDialog()
            }
        }
        val bottomTips: TextView = content.findViewById(R.id.bottom_tips)
        setupFaqLink(bottomTips)
        val cancelButton: TextView = content.findViewById(R.id.cancel)
        cancelButton.setOnClickListener {
            // The cancel event is reported before the sheet closes and the callback runs.
            DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "click_not_support_panel_cancel")
            dismissPanel()
            callBack.cancel()
        }
        COUITextViewCompatUtil.setPressRippleDrawable(cancelButton)
        bottomSheetDialog.setContentView(content)
        // 以下是禁用BottomSheetDialog交互后的适配逻辑
        val topDivider: DividerView = bottomSheetDialog.contentView.findViewById(R.id.top_divider)
        val recyclerView: TransferRecyclerView = bottomSheetDialog.contentView.findViewById(R.id.unSupportRecyclerView)
        recyclerView.setScrollDividerView(topDivider)
        // The drag handle is hidden because dragging is turned off below.
        bottomSheetDialog.dragableLinearLayout.dragView.visibility = View.INVISIBLE
        val bottomSheetBackgroundColor = COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorBackgroundWithCard)
        bottomSheetDialog.setPanelBackgroundTintColor(bottomSheetBackgroundColor)
        bottomSheetDialog.setIsShowInMaxHeight(true)
        bottomSheetDialog.setDraggable(false)
        // 弹窗不可取消
        bottomSheetDialog.setCancelable(false)
        return bottomSheetDialog
    }

    /** 显示二次确认对话框 */
    private fun showAlertDialog() {
        alertDialog?.also {
            it.show()
            // updateViewAfterShown is called after show, when the dialog views exist.
            alertDialogBuilder?.updateViewAfterShown()
        }
    }

    /**
     * 设置常见问题链接
     */
    private fun setupFaqLink(textView: TextView) {
        val faq: ClickableLinkSpan = ClickableLinkSpan(activity, R.color.span_text_color).also {
            it.setClickListener {
                openQuestionActivity()
            }
        }
        val clickTextValue = activity.getString(R.string.not_support_panel_bottom_tips2)
        // The link text is passed as the format argument; buildClickableText expects it at the
        // very end of the result.
        val fullTextValue = activity.getString(R.string.not_support_panel_bottom_tips1, clickTextValue)
        val clickableText = buildClickableText(fullTextValue, clickTextValue, faq)
        // 尾注
        textView.text = clickableText
        // A transparent highlight hides the press tint; LinkMovementMethod is required for the
        // span to receive clicks.
        textView.highlightColor = ContextCompat.getColor(activity, R.color.transparent)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 打开常见问题(QuestionActivity)
     */
    private fun openQuestionActivity() {
        // Repeated fast taps are ignored so that only one QuestionActivity is started.
        if (ClickUtils.isFastClick()) return
        try {
            val intent = Intent(activity, QuestionActivity::class.java)
            intent.putExtra("isStartByFAQ", true)
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Launch failures are only logged; the panel stays open.
            BackupLogger.e(
                "ACTIVITY_EXTS",
                "startActivity Target :${QuestionActivity::class.java}, error: ${e.message}"
            )
        }
    }

    fun showPanel(firstItemShown: Boolean) {
        // A visible sheet is closed first because a new one is created below.
        if (bottomSheetDialog?.isShowing == true) bottomSheetDialog?.dismiss(false)
        // Example: stored false and argument true inserts the data-cover item at 0; stored true
        // and argument false removes index 0; equal values leave items unchanged.
        if (firstItemShown && !this.firstItemShown) {
            items.add(0, PanelItem(R.drawable.ic_data_cover, R.string.not_support_panel_first_item_title, R.string.not_support_panel_first_item_subtitle, checkable = true, highlighted = false))
            firstItemVisible = true
        } else if (!firstItemShown && this.firstItemShown) {
            items.removeAt(0)
            firstItemVisible = false
        }
        this.firstItemShown = firstItemShown
        // 多应用条目只添加一次
        if (multiAppEnabled && !multiAppAdded) {
            items.add(PanelItem(R.drawable.unsupport_multiapp_icon, R.string.phone_clone_not_support_item_multi_app_title, R.string.phone_clone_not_support_item_multi_app_tips, checkable = false, highlighted = false))
            multiAppAdded = true
        }
        bottomSheetDialog = createBottomSheetDialog().also {
            it.show()
            // The navigation bar uses the same background attribute as the panel so the two match.
            it.window?.run {
                val navigationBarColor = COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorBackgroundWithCard)
                setNavigationBarColor(navigationBarColor)
            }
        }
    }

    /**
     * The reference is kept after dismissal; checkAndReshowDialog checks isShowing rather than
     * null.
     */
    fun dismissPanel() {
        bottomSheetDialog?.dismiss()
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Does nothing until a sheet has been built, since singleButtonWrap is set in
        // createBottomSheetDialog.
        singleButtonWrap?.onConfigurationChanged(newConfig)
    }

    /**
     * 设置多应用支持情况
     */
    fun setMultiAppEnabled(enable: Boolean) {
        // Read only in showPanel, so it must be set before the call that should show the multi-app
        // item.
        this.multiAppEnabled = enable
    }

    /**
     * 不支持类数据传输控制
     */
    internal interface UnSupportTransferCallBack {
        /**
         * 继续传输
         */
        fun onConfirm()

        /**
         * 取消传输
         */
        fun cancel()
    }

    /**
     * checkable is true only for the leading data-cover item, and highlighted only for the
     * backup-not-migrated item.
     */
    class PanelItem(
        val iconRes: Int,
        val titleRes: Int,
        val subtitleRes: Int,
        val checkable: Boolean,
        val highlighted: Boolean
    )

    /**
     * The index constants refer to positions shared by ICON_IDS, TITLE_IDS and SUB_TITLE_IDS. The
     * latter two are mutable so that init can overwrite the entry at APP_DATA_INDEX.
     */
    companion object {
        const val APP_DATA_INDEX = 2
        const val OTHER_APP_DATA_INDEX = 3
        const val APP_PER_DATA_INDEX = 4

        /** 条目图标 */
        private val ICON_IDS: List<Int> = listOf(
            R.drawable.unsupport_hardware_icon,
            R.drawable.unsupport_safe_icon,
            R.drawable.unsupport_app_data_icon,
            R.drawable.unsupport_other_app_data_icon,
            R.drawable.unsupport_app_per_data_icon,
            R.drawable.unsupport_clone_system_icon
        )

        /** 条目标题 */
        private val TITLE_IDS: ArrayList<Int> = arrayListOf(
            R.string.phone_clone_not_support_item_hardware_title,
            R.string.phone_clone_not_support_item_security_title,
            R.string.phone_clone_not_support_item_appdata_title,
            R.string.backup_item_app_data_title,
            R.string.app_per_data_title,
            R.string.system_clone_data
        )

        /** 条目子标题 */
        private val SUB_TITLE_IDS: ArrayList<Int> = arrayListOf(
            R.string.phone_clone_not_support_item_hardware_tips,
            R.string.phone_clone_not_support_item_security_tips,
            R.string.phone_clone_not_support_item_appdata_tips,
            R.string.backup_item_app_data_des,
            R.string.app_per_data_desc,
            R.string.unsupported_item_tip_4_detail
        )
    }
}
