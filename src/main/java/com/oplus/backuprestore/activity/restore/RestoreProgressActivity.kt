/*
 * Shows restore progress: on first creation it adds a RestoreProgressFragment under a fixed tag,
 * then copies the chosen item list and the restore folder from the launching intent into the
 * activity-scoped RestoreUIViewModel.
 */
package com.oplus.backuprestore.activity.restore

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.fragment.RestoreProgressFragment
import com.oplus.backuprestore.activity.restore.viewmodel.RestoreUIViewModel
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.viewmodel.SharedSelectedData

class RestoreProgressActivity : BaseStatusBarActivity() {
    private val viewModel: RestoreUIViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.restore_progress_activity)
        BackupLogger.d(TAG, "onCreate ")
        val fragmentManager = supportFragmentManager
        // A recreated activity already has the tagged fragment, so this check skips adding a
        // duplicate and skips re-reading the intent into the view model, which survives
        // configuration changes.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            fragmentManager.beginTransaction()
                .add(R.id.restore_progress_fragment, RestoreProgressFragment(), FRAGMENT_TAG)
                .commit()
            val intent = intent
            handleIntent(intent)
        }
    }

    /**
     * Does nothing without the send_data_item_bundle extra; folderName is read from the intent
     * itself rather than the bundle, and a missing list or folder leaves that view-model field as
     * it was.
     */
    fun handleIntent(intent: Intent) {
        intent.getBundleExtra("send_data_item_bundle")?.apply {
            getParcelableArrayList<Parcelable>("select_data_item_list")
                ?.toList()?.apply {
                    viewModel.lock = this
                }
            intent.getStringExtra("folderName")?.apply {
                viewModel.selectedData = SharedSelectedData(restorePath = this)
            }
        }
    }

    companion object {
        const val TAG = "RestoreProgressActivity"
        const val FRAGMENT_TAG = "restore_progress_fragment"
    }
}
