/*
 * Shows the about page as a preference list with the app version, an entry that opens the
 * open-source notice screen, and a case-number text that opens a web page on tap and offers a copy
 * popup on long press. onCreate loads the preferences and registers the result launcher that
 * onPreferenceClick later uses. The copy popup is built once by showCopyPopup and placed on every
 * long press by positionCopyPopup, with a shared Rect carrying the background padding between
 * them. popupWindow is dismissed and cleared on configuration change and on destroy, so the next
 * long press builds it again.
 */
package com.oplus.melsaren.activity.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import com.garberex.appcompat.aboutpage.COUIAppInfoPreference
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BasePreferenceFragment
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.extension.showLongToastRes
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.util.Locale

class AboutSettingFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {
    companion object {
        const val TAG = "AboutSettingFragment"
        const val OPEN_SOURCE_KEY = "setting_open_source"
        const val APP_INFO_KEY = "key_preference_app_info"
    }

    /**
     * Registered in onCreate, because registerForActivityResult must run before the fragment
     * reaches STARTED; launching an unregistered launcher would fail.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>

    private lateinit var jumpOpenSourceBackup: COUIJumpPreference

    /**
     * Null until the first long press on the case number, and set back to null on configuration
     * change and destroy.
     */
    private var popupWindow: COUIPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.detailInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference_fragment_about_setting)
        // The !! and the cast both throw if the XML lacks this key or declares a different
        // preference type there.
        jumpOpenSourceBackup = findPreference<Preference>(OPEN_SOURCE_KEY)!! as COUIJumpPreference
        jumpOpenSourceBackup.onPreferenceClickListener = this
        val appInfo = this.findPreference<COUIAppInfoPreference>(APP_INFO_KEY)
        appInfo?.let {
            val packageInfo = it.context?.packageManager
                ?.getPackageInfo(it.context.packageName, PackageManager.GET_META_DATA)
            val versionName = packageInfo?.versionName
            it.appVersion = it.context?.getString(R.string.about_backuprestore_version_tips, versionName)
        }
        // Only RESULT_OK from the notice screen also closes this page with RESULT_OK; any other
        // result leaves it open.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BackupLogger.detailInfo(TAG, "request result:${it.resultCode}")
            if (it.resultCode == Activity.RESULT_OK) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BackupLogger.detailInfo(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        (activity as? FollowHandActivity)?.applyFollowHandLayout(
            activity as androidx.appcompat.app.AppCompatActivity, this,
            getListStyle(),
            this
        )
        val deviceUtil = DeviceUtilCompat
        val caseNumber = activity?.findViewById<TextView>(R.id.about_case_number)
        // On oversea or tablet builds the case number is hidden but keeps its space (INVISIBLE),
        // and the return skips all listener setup below.
        if (deviceUtil.getInstance().isOverseaVersion() || deviceUtil.isTablet) {
            caseNumber?.visibility = View.INVISIBLE
            return
        }
        caseNumber?.let {
            COUITextViewCompatUtil.setPressRippleDrawable(it)
            COUIChangeTextUtil.adaptFontSize(it, 3)
            it.setOnClickListener {
                openWebPage()
            }
            // One Rect captured by the long-press lambda: showCopyPopup fills it with the
            // background padding and positionCopyPopup reads it, on this and later presses.
            val drawingRect = Rect()
            it.setOnLongClickListener {
                // Builds the popup only on the first long press; later presses reuse it and only
                // reposition it.
                if (popupWindow == null) {
                    it.context?.let { con ->
                        showCopyPopup(drawingRect, con)
                    }
                }
                it.context?.let { con ->
                    positionCopyPopup(drawingRect, it, con)
                }
                // Returning true consumes the long press, so the click listener does not also open
                // the web page.
                true
            }
        }
    }


    /**
     * Returns true for every preference, but only the open-source entry starts an activity.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == OPEN_SOURCE_KEY) {
            val intent = Intent(activity, OpenSourceSoftwareNoticeActivity::class.java)
            launcher.launch(intent)
        }
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        BackupLogger.detailInfo(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        (activity as? FollowHandActivity)?.applyFollowHandLayout(
            activity as androidx.appcompat.app.AppCompatActivity, this,
            getListStyle(),
            this
        )
        // The popup's offsets come from measured sizes, so it is dropped here and rebuilt and
        // measured again on the next long press.
        popupWindow?.dismiss()
        popupWindow = null
    }

    override fun onDestroy() {
        super.onDestroy()
        popupWindow?.dismiss()
        popupWindow = null
    }

    override fun getTitle(): String {
        return getString(R.string.about_backuprestore_title, activity?.getString(com.oplus.prinodor.R.string.app_name))
    }

    /**
     * Builds the copy popup without showing it and stores it in popupWindow. The background
     * drawable's padding is written into drawingRect; if the drawable is missing the Rect keeps
     * its previous values. Tapping "copy" puts the app_case_number string resource, not the
     * TextView's text, on the clipboard, then dismisses the popup and shows a toast.
     */
    @SuppressLint("ClipboardManagerDetector")
    private fun showCopyPopup(drawingRect: Rect, context: Context) {
        val popupMenu = COUIPopupWindow(context)
        val layout = LayoutInflater.from(context).inflate(
            com.coloros.backuprestore.R.layout.coui_component_popup_window_layout,
            null,
            false
        )
        popupMenu.setContentView(layout)
        val drawable =
            ResourcesCompat.getDrawable(context.resources, com.oplus.sauaar.R.drawable.coui_popup_window_bg, null)
        drawable?.let {
            it.getPadding(drawingRect)
            popupMenu.setBackgroundDrawable(it)
        }
        val copy = popupMenu.contentView.findViewById<TextView>(com.coloros.backuprestore.R.id.popup_window_copy_body)
        copy.text = context.getString(R.string.settings_copy)
        copy.setOnClickListener {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val caseName = context.getString(R.string.app_case_number)
            clipboard.setPrimaryClip(ClipData.newPlainText(null, caseName))
            popupMenu.dismiss()
            context.showLongToastRes(R.string.settings_copy_already)
        }
        // A touch outside the popup dismisses it.
        popupMenu.setDismissTouchOutside(true)
        popupWindow = popupMenu
    }

    /**
     * Centres the popup horizontally over the case number and lifts it above the view. Popup width
     * is background padding plus text padding plus text width; dx is half of that minus the anchor
     * width. Example: padding 10+10, text padding 16+16, text 40 gives width 92; with an anchor
     * 200 wide, dx = (92 - 200) / 2 = -54, so offsetX = 54 and the popup centre lands at 54 + 46 =
     * 100, the anchor centre.
     */
    private fun positionCopyPopup(
        drawingRect: Rect,
        caseNumber: View,
        context: Context
    ) {
        // Dismissed first so that showAsDropDown below shows it afresh at the new offsets.
        popupWindow?.dismiss()
        val popupLayout = popupWindow?.contentView
        val copyBody = popupLayout?.findViewById<TextView>(com.coloros.backuprestore.R.id.popup_window_copy_body)
        val paddingStart = copyBody?.paddingStart
        val paddingEnd = copyBody?.paddingEnd
        // Measures the label with the TextView's own paint; falls back to 0 if the view is not
        // found.
        val tvTextSize = copyBody?.paint?.measureText(context.getString(R.string.settings_copy)) ?: 0f
        val dx =
            ((drawingRect.left + drawingRect.right + (paddingStart ?: 0) + (paddingEnd ?: 0) + tvTextSize.toInt()) - caseNumber.measuredWidth) / 2
        val height = context.resources.getDimensionPixelOffset(com.coloros.backuprestore.R.dimen.coui_component_copy_window_height) + context.resources.getDimensionPixelOffset(
            com.coloros.backuprestore.R.dimen.coui_component_copy_window_margin_bottom
        )
        // showAsDropDown places the popup below its anchor, so the negative dy moves it up past
        // the anchor height, the window height and margin, and the top padding.
        val dy = drawingRect.top + height + caseNumber.measuredHeight
        var offsetX = -dx
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left locales the x offset is moved further by the anchor width.
            offsetX -= caseNumber.measuredWidth
        }
        popupWindow?.showAsDropDown(caseNumber, offsetX, -dy)
    }

    /**
     * Does nothing on an unprovisioned device; if starting the activity throws, the error is only
     * logged.
     */
    private fun openWebPage() {
        if (!ActivityStateChecker.isDeviceUnprovisioned(activity)) {
            val uri = Uri.parse("")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.errorInfo("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
            }
        }
    }
}
