/*
 * Hosts AboutPrivacyFragment in the base preference activity by supplying the fragment and its
 * tag, and closes with RESULT_OK when the user touches outside.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.common.base.BasePreferenceFragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger

class AboutPrivacyActivity : BasePreferenceFragmentActivity() {
    companion object {
        const val TAG: String = "AboutPrivacyActivity"
        const val FRAGMENT_TAG: String = "AboutPrivacyFragment"
    }

    override fun createFragment(): Fragment {
        return AboutPrivacyFragment()
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun handleTouchOutside() {
        // This is the same RESULT_OK-and-finish step the fragment takes when the statement screen
        // returns OK, so the caller sees one result for both exits.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
