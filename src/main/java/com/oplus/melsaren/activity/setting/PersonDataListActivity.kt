/*
 * Hosts the personal data list screen: the base activity places the fragment from createFragment
 * under FRAGMENT_TAG. A touch outside the window ends the screen with RESULT_OK, so the caller
 * sees the same result as when the fragment closes it.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.common.base.BasePreferenceFragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 个人数据页面
 *
 */
class PersonDataListActivity : BasePreferenceFragmentActivity() {

    companion object {
        const val TAG = "PersonDataListActivity"

        const val FRAGMENT_TAG = "PersonDataListFragment"
    }

    override fun createFragment(): Fragment {
        return PersonDataListFragment()
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    /**
     * The result is set before finish() so that it is delivered to the caller.
     */
    override fun handleTouchOutside() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
