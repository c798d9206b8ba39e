/*
 * Hosts ContinueRestoreFragment for a resumed restore and loads that restore's selection from the
 * launch intent into RestoreUIViewModel. onCreate adds the fragment once and runs
 * applyIntentExtras on that first add. It then checks the view model's continue-restore flag and
 * the saved state. When the check fails, it cancels the notification, stops the data store and
 * returns to MelsaRenMainActivity.
 */
package com.oplus.backuprestore.activity.restore

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.fragment.ContinueRestoreFragment
import com.oplus.backuprestore.activity.restore.viewmodel.RestoreUIViewModel
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.NotificationManager
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.MelsaRenMainActivity

/**
 * Shows the progress of a continued restore; it must be started with restore extras and otherwise
 * sends the user back to MelsaRenMainActivity.
 */
class ContinueRestoreProgressActivity : BaseStatusBarActivity() {
    val restoreUIViewModel by viewModels<RestoreUIViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.restore_progress_activity)

        val extra = intent.extras
        // Read only for logging, before applyIntentExtras can overwrite it.
        val sharedArgs = restoreUIViewModel.lock
        BackupLogger.d(activityTag, "onCreate $this  savedInstanceState:$savedInstanceState" +
                " extra:$extra, sharedArgs:$sharedArgs ")
        if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.restore_progress_fragment,
                    ContinueRestoreFragment(),
                    fragmentTag
                )
                .commit()
            // Runs only with the first fragment add, because applyIntentExtras appends with addAll
            // and a second pass would duplicate every list entry.
            applyIntentExtras(intent)
        }

        BackupLogger.d(activityTag, "onCreate restoreUIViewModel sharedSelectedInfo :" +
                "${restoreUIViewModel.selectedData}")
        // Parsed as !flag || (saved state && no notification extra). A fresh launch whose intent
        // carried break_restore_data passes. A launch that never set the flag, or a recreated
        // activity not opened from the notification, is sent to the main screen.
        if (!restoreUIViewModel.selectedData.isContinueRestoreCopy ||
            savedInstanceState != null && !intent.getBooleanExtra("start_from_notification", false)
        ) {
            BackupLogger.d(activityTag, "onCreate , the activity may be killed in background , goto MainActivity")
            NotificationManager.cancelNotification()
            restoreUIViewModel.dataStore.stop()
            startActivity(Intent(this, MelsaRenMainActivity::class.java))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the progress notification every time the screen comes back to the foreground.
        NotificationManager.cancelNotification()
    }

    fun applyIntentExtras(intent: Intent) {
        val folderName = intent.getStringExtra("folderName")
        folderName?.let {
            // Replaces the whole selection, so it must run before the bundle lists are appended
            // below, or those additions would be discarded.
            restoreUIViewModel.selectedData = SharedSelectedData(restorePath = it)
        }

        val bundle = intent.getBundleExtra("break_restore_data")
        if (bundle != null) {
            bundle.getStringArrayList("selected_app_packages")?.let {
                restoreUIViewModel.selectedData.selectedPackagesCopy.addAll(it.toList())
            }
            bundle.getStringArrayList("selected_apk_path")?.let {
                restoreUIViewModel.selectedData.selectedFilePathsCopy.addAll(it.toList())
            }
            bundle.getStringArrayList("selected_type")?.let {
                restoreUIViewModel.selectedData.selectedTypesCopy.addAll(it.toList())
            }
            bundle.getStringArrayList("selected_app_label")?.let {
                restoreUIViewModel.selectedData.selectedApplicationLabelsCopy.addAll(it.toList())
            }

            // A missing or empty paired_version leaves both the paired version and lock unchanged.
            bundle.getString("paired_version")?.takeIf { it.isNotEmpty() }?.let {
                VersionUtils.setPairedVersion(Version().parse(it))
                restoreUIViewModel.lock = it
            }
            // Set only when the bundle exists; this is the flag onCreate's redirect check reads.
            restoreUIViewModel.selectedData.isContinueRestoreCopy = true
        }
    }
}
