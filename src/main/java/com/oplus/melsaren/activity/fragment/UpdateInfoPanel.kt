/*
 * Builds, shows and updates a bottom-sheet update dialog whose main button is a
 * COUIInstallLoadProgress that also displays download progress. Two builders inflate the same
 * layout. One fills it from SelfUpdateManagerCompat's DownloadInfo2, and the other uses the
 * installed package's version name and fixed strings. The show methods display the built dialog
 * and keep it in dialog, and the button is kept in progressView so the update methods can change
 * it afterwards. Callers show first and then push progress; dismissDialog clears the stored
 * button, and refreshDialog rebuilds through the self-update builder.
 */
package com.oplus.melsaren.activity.fragment

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.garberex.appcompat.statement.COUIMaxHeightScrollView
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.melsaren.update.DownloadInfo2
import com.oplus.melsaren.update.SelfUpdateManagerCompat

class UpdateInfoPanel {

    var dialogBuilder: COUIAlertDialogBuilder? = null
    /**
     * Set by both show methods and read by isDialogShowing; dismissDialog leaves this reference in
     * place and only clears progressView.
     */
    @VisibleForTesting
    var dialog: Dialog? = null
    /**
     * Replaced by each build that reaches the button lookup; every later update call works on the
     * instance stored here, so while it is null those calls do nothing.
     */
    @VisibleForTesting
    var progressView: COUIInstallLoadProgress? = null


    /**
     * INIT and RETRY only choose the button label (with state 0 when changed later), while
     * PROGRESSING switches the button to state 1 and writes a percent text.
     */
    enum class UpdatePanelState{
        INIT,
        PROGRESSING,
        RETRY
    }

    companion object{
        /**
         * Inclusive upper bound of the range updateProgress draws: with the lower bound 0, a value
         * such as 45 is shown, while -1 or 101 only re-enable clicks.
         */
        const val maxProgress=100
    }

    /**
     * Fills the app name, the version-and-size summary and the localized introduction from the
     * current download info, then sets the button by panelState. The returned builder is not shown
     * yet; showSelfUpdateDialog does that.
     */
    @VisibleForTesting
    fun buildSelfUpdateDialog(
        activity: Activity,
        btnClick: () -> Unit,
        cancelClick: () -> Unit,
        panelState: UpdatePanelState,
        progress: Int
    ): COUIAlertDialogBuilder {
        val builder = COUIAlertDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_Bottom)
        val dialogView = activity.layoutInflater.inflate(R.layout.update_dialog_layout, null)
        val selfUpdateInfo: DownloadInfo2? = SelfUpdateManagerCompat.getInstance().getDownloadInfo()
        // With no update info, only the view, the exit text and the cancel handling are set up. The
        // button then gets no listener, and progressView keeps whatever an earlier build stored.
        if (selfUpdateInfo != null) {
            // Tablets get a different app name string from phones.
            dialogView.findViewById<TextView>(R.id.update_dialog_app_name).text =
                if (DeviceUtilCompat.isTablet) {
                    activity.getString(R.string.app_name_new)
                } else {
                    activity.getString(com.oplus.prinodor.R.string.app_name)
                }
            // The summary string is formatted with the update's version name and its size as
            // FormatUtils renders it.
            dialogView.findViewById<TextView>(R.id.update_dialog_app_summary).text =
                activity.getString(
                    R.string.version_summary,
                    selfUpdateInfo.appVersionName,
                    FormatUtils.formatFileSize(activity, selfUpdateInfo.appSize)
                )
            dialogView.findViewById<TextView>(R.id.update_dialog_version_description_content).text =
                selfUpdateInfo.getLocalizedIntroduction()
            // Stored so later progress calls can reach the button without rebuilding the dialog.
            progressView = dialogView.findViewById<COUIInstallLoadProgress>(R.id.update_dialog_btn)
            progressView?.setOnClickListener {
                btnClick.invoke()
            }
            when (panelState) {
                UpdatePanelState.INIT -> progressView?.setTextId(R.string.uncompat_app_update_download_net_alert_btn)
                UpdatePanelState.RETRY -> progressView?.setTextId(R.string.phone_clone_retry_btn)
                // Rebuilding in PROGRESSING restores the bar directly: progress 30 sets the bar to
                // 30 and the text to "30" with the percent appended.
                UpdatePanelState.PROGRESSING -> {
                    progressView?.setState(1)
                    progressView?.setProgress(progress)
                    val progressStr = String.format("%d", progress)
                    val textStr = FormatUtils.appendPercentText(activity, progressStr).toString()
                    progressView?.setText(textStr)
                }
            }
        }
        // The exit text is looked up as nullable, so a layout without it simply gets no exit
        // handler.
        val mExitDialogView = (dialogView.findViewById<View>(R.id.exit_dialog_text) as TextView?)
        if (mExitDialogView != null) {
            COUITextViewCompatUtil.setPressRippleDrawable(mExitDialogView)
            mExitDialogView.setOnClickListener {
                cancelClick.invoke()
            }
        }
        (dialogView.findViewById<COUIMaxHeightScrollView>(R.id.update_dialog_content_scroll_view))
            .setNestedScrollingEnabled(true)
        builder.setView(dialogView)
        // With cancelable false, back presses and outside touches don't close the dialog; the
        // cancel listener still forwards any cancel that does happen to cancelClick.
        builder.setCancelable(false)
        builder.setOnCancelListener {
            cancelClick.invoke()
        }
        return builder
    }

    fun showSelfUpdateDialog(
        activity: Activity,
        btnClick: () -> Unit,
        cancelClick: () -> Unit,
        panelState: UpdatePanelState = UpdatePanelState.INIT,
        progress: Int = 0
    ) {
        // builder.show() creates and displays the dialog and returns it; keeping that reference is
        // what lets isDialogShowing, dismissDialog and refreshDialog act on it.
        dialog = buildSelfUpdateDialog(activity, btnClick, cancelClick, panelState, progress).show()
        dialog?.show()
    }

    /**
     * Same layout and button handling as buildSelfUpdateDialog, but the texts come from fixed
     * strings and the installed package's versionName, so it needs no download info and always
     * assigns progressView.
     */
    fun buildUpdateDialog(
        activity: Activity,
        btnClick: () -> Unit,
        cancelClick: () -> Unit,
        panelState: UpdatePanelState,
        progress: Int
    ): COUIAlertDialogBuilder {
        val builder = COUIAlertDialogBuilder(activity,com.oplus.sauaar.R.style.COUIAlertDialog_Bottom)

        val dialogView = activity.layoutInflater.inflate(R.layout.update_dialog_layout,null)

        //标题
        dialogView.findViewById<TextView>(R.id.update_dialog_title)
            .text = activity.getString(R.string.phone_clone_apk_update_dialog_title,activity.getString(com.oplus.prinodor.R.string.app_name))

        //清换应用名
        dialogView.findViewById<TextView>(R.id.update_dialog_app_name).text = if (DeviceUtilCompat.isTablet){
            activity.getString(R.string.app_name_new)
        }else{
            activity.getString(com.oplus.prinodor.R.string.app_name)
        }

        //内容描述标题
        dialogView.findViewById<TextView>(R.id.about_update_desc)
            .text = activity.getString(R.string.phone_clone_apk_update_dialog_desc_title)


        //当前版本
        dialogView.findViewById<TextView>(R.id.update_dialog_app_summary)
            .text = activity.getString(R.string.phone_clone_apk_update_version, activity.packageManager.getPackageInfo(activity.packageName, 0).versionName)
        //版本描述
        dialogView.findViewById<TextView>(R.id.update_dialog_version_description_content).text =
            activity.getString(R.string.phone_clone_apk_update_desc_title)

        //版本描述副标题
        dialogView.findViewById<TextView>(R.id.update_dialog_version_description_sub_content)
            .visibility = View.VISIBLE

        // Clicks are forwarded only while the button is clickable; updateProgress turns that off
        // for in-range progress, so taps during a download are ignored here.
        progressView = dialogView.findViewById<COUIInstallLoadProgress>(R.id.update_dialog_btn).also {
            it.setOnClickListener { _ ->
                if (it.isClickable) btnClick.invoke()
            }
            when (panelState) {
                UpdatePanelState.INIT -> it.setTextId(R.string.phone_clone_apk_update_button_text)
                UpdatePanelState.RETRY -> it.setTextId(R.string.phone_clone_retry_btn)
                UpdatePanelState.PROGRESSING -> {
                    it.setState(1)
                    it.setProgress(progress)
                    val progressStr = String.format("%d", progress)
                    val textStr = FormatUtils.appendPercentText(activity, progressStr).toString()
                    it.setText(textStr)
                }
            }
        }


        //取消按钮
        val exitDialog = (dialogView.findViewById<View>(R.id.exit_dialog_text) as TextView?)
        exitDialog?.let {
            COUITextViewCompatUtil.setPressRippleDrawable(it)
            it.setOnClickListener{
                cancelClick.invoke()
            }
        }

        (dialogView.findViewById<COUIMaxHeightScrollView>(R.id.update_dialog_content_scroll_view))
            .setNestedScrollingEnabled(true)

        builder.setView(dialogView)
        builder.setCancelable(false)
        builder.setOnCancelListener {
            cancelClick.invoke()
        }
        return builder
    }

    fun showUpdateDialog(
        activity: Activity,
        btnClick: () -> Unit,
        cancelClick: () -> Unit,
        panelState: UpdatePanelState = UpdatePanelState.INIT,
        progress: Int = 0
    ) {
        dialog = buildUpdateDialog(activity, btnClick, cancelClick, panelState, progress).show()
        dialog?.show()
    }
    /**
     * Does nothing unless a dialog is showing; otherwise it replaces the shown dialog with a new
     * one from the self-update builder in panelState, whichever show method opened the first one.
     */
    fun refreshDialog(
        activity: Activity,
        btnClick: () -> Unit,
        cancelClick: () -> Unit,
        panelState: UpdatePanelState,
        progress: Int = 0
    ) {
        if (isDialogShowing()) {
            dialog?.dismiss()
            showSelfUpdateDialog(activity, btnClick, cancelClick, panelState, progress)
        }
    }

    /**
     * False both before any show and after the stored dialog has been dismissed.
     */
    fun isDialogShowing(): Boolean {
        return dialog != null && (dialog?.isShowing == true)
    }

    /**
     * Only a showing dialog is dismissed; the dialog reference stays, but progressView is cleared
     * so later progress calls do nothing until the next build.
     */
    fun dismissDialog() {
        if (isDialogShowing()) {
            dialog?.dismiss()
            progressView = null
        }
    }

    /**
     * Works only while the dialog shows and a button is stored. Out-of-range values leave bar and
     * text unchanged and make the button clickable again; an in-range value like 45 sets the bar
     * to 45, shows "45" with the percent text and blocks clicks.
     */
    fun updateProgress(activity: Activity, progress: Int) {
        if (isDialogShowing()){
            progressView?.let {
                if (progress !in 0..maxProgress) {
                    it.isClickable = true
                    return
                }
                it.setProgress(progress)
                val progressStr = String.format("%d", progress)
                val textStr = FormatUtils.appendPercentText(activity, progressStr).toString()
                it.setText(textStr)
                it.isClickable = false
            }
        }
    }

    /**
     * INIT and RETRY reset the button to state 0 with a label whenever progressView is set, even
     * if no dialog is showing; the INIT label is the one the self-update builder uses. PROGRESSING
     * sets state 1 and then relies on updateProgress, which also needs a showing dialog.
     */
    fun updateProgressState(activity: Activity, panelState: UpdatePanelState, progress: Int) {
        when(panelState){
            UpdatePanelState.INIT -> {
                progressView?.apply {
                    setState(0)
                    setTextId(R.string.uncompat_app_update_download_net_alert_btn)
                }
            }
            UpdatePanelState.RETRY -> {
                progressView?.apply {
                    setState(0)
                    setTextId(R.string.phone_clone_retry_btn)
                }
            }
            UpdatePanelState.PROGRESSING -> {
                progressView?.let {
                    it.setState(1)
                    updateProgress(activity, progress)
                }
            }
        }
    }

    /**
     * Puts the stored button into state 1 without touching progress or text; does nothing when
     * progressView is null.
     */
    fun showLoadingState() {
        progressView?.setState(1)
    }

}
