/*
 * Shows the clone-history list screen on top of BasePreferenceFragmentActivity, which receives the
 * CloneHistoryListFragment and its tag through createFragment and getFragmentTag. The activity
 * also logs its creation, finishes when handleTouchOutside is invoked and ignores the toolbar home
 * action on API 36 and later.
 */
package com.oplus.melsaren.activity.history

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.common.base.BasePreferenceFragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 恢复记录列表Activity
 */
class CloneHistoryListActivity : BasePreferenceFragmentActivity() {

    companion object {
        const val TAG = "CloneHistoryListActivity"
        const val FRAGMENT_TAG = "CloneHistoryListFragment"
    }

    override fun createFragment(): Fragment {
        return CloneHistoryListFragment()
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // On SDK 36 or higher the home item is not consumed and super is skipped, so the base
        // class's home handling never runs; on SDK 35, for example, the item goes to super as
        // usual.
        if (item.itemId == android.R.id.home && Build.VERSION.SDK_INT >= 36 /* Android 16 */) {
            BackupLogger.d(TAG, "onOptionsItemSelected disable above Andorid 16")
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A touch outside the content ends the activity directly, with no confirmation or other
     * cleanup here.
     */
    override fun handleTouchOutside() {
        finish()
    }

    override fun isContentExtendable(): Boolean {
        return false
    }
}
