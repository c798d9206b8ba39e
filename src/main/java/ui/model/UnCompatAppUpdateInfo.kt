/*
 * Describes one app in an update list, with its selection state and update progress. A packageName
 * equal to HIDE_APP_PKG_NAME marks a privacy placeholder whose display name is a fixed localized
 * string. Summary and name text are read from resources through the application context.
 */
package ui.model

import android.graphics.drawable.Drawable
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.oldphone.viewmodel.UpdateState

data class UnCompatAppUpdateInfo(
    var packageName: String = "",
    var label: String = "",
    var verName: String = "",
    var verCode: Long = 0,
    var sizeDec: String = "",
    var icon: Drawable? = null,
    // 2 = 选中, 0 = 未选中
    var checkState: Int = 2,
    var updateState: UpdateState = UpdateState.INIT,
    var updatingPercent: Float = 0F,
    var privacyVerified: Boolean = false,
) {

    companion object {
        const val HIDE_APP_PKG_NAME = "pkg_hide_app"
        const val FULL_PERCENT = 100F
    }

    /**
     * 当前是否选中；设置时更新选中状态
     */
    var isChecked: Boolean
        get() = checkState != 0
        set(isChecked) {
            // The setter writes only 2 or 0, but the getter treats any nonzero state as checked,
            // so a checkState of 1 also reads as true.
            checkState =
                if (isChecked) {
                    2
                } else {
                    0
                }
        }

    /**
     * 是否是正常展示的APP(非隐私应用)
     */
    fun isNormalApp(): Boolean = this.packageName != HIDE_APP_PKG_NAME

    /**
     * Data class copy makes a shallow copy, so icon still refers to the same Drawable.
     */
    fun duplicate(): UnCompatAppUpdateInfo {
        return this.copy()
    }

    /**
     * 返回页面展示的描述信息
     */
    fun getVersionSummary(): String {
        // A blank sizeDec, such as "  ", falls back to the version-only string.
        return if (sizeDec.isNotBlank()) {
            BackupRestoreApplication.getAppContext().getString(
                com.oplus.backuprestore.R.string.item_summary_sizedec_version,
                sizeDec, verName
            )
        } else {
            BackupRestoreApplication.getAppContext().getString(
                com.oplus.backuprestore.R.string.item_summary_version,
                verName
            )
        }
    }

    fun getDisplayName(): String {
        // The privacy placeholder shows a fixed localized label instead of label.
        return if (this.packageName == HIDE_APP_PKG_NAME) {
            BackupRestoreApplication.getAppContext().getString(com.oplus.backuprestore.R.string.privacy_apps_in_privacy_app)
        } else {
            this.label
        }
    }
}
