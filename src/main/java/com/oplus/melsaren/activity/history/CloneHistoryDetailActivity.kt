/*
 * Hosts the clone-history detail screen: onCreate inflates the layout that getLayoutId returns,
 * then places a CloneHistoryDetailFragment into its fragment_container, so the fragment renders
 * all of the detail content.
 */
package com.oplus.melsaren.activity.history

import android.os.Bundle
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity

/**
 * 恢复记录详情Activity
 */
class CloneHistoryDetailActivity : BaseStatusBarActivity() {

    companion object {
        const val TAG = "CloneHistoryDetailActivity"
        const val EXTRA_CLONE_RECORD = "extra_clone_record"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutId())

        // The fragment is added only on a first launch; after recreation the FragmentManager
        // restores the existing fragment itself, and replacing it again would discard that
        // restored instance and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    CloneHistoryDetailFragment()
                )
                .commit()
        }
    }

    fun getLayoutId(): Int {
        return R.layout.activity_clone_history_detail
    }

    override fun getLayoutMode(): Int {
        return 0
    }
}
