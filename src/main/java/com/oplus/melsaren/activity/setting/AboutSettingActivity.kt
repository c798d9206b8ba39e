/*
 * Hosts AboutSettingFragment in the base preference activity, supplying the fragment, its tag and
 * its own layout resource. It closes with RESULT_OK when the user touches outside.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BasePreferenceFragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger

class AboutSettingActivity : BasePreferenceFragmentActivity() {
    companion object {
        const val TAG: String = "AboutSettingActivity"
        const val FRAGMENT_TAG: String = "AboutSettingFragment"
    }

    override fun createFragment(): Fragment {
        return AboutSettingFragment()
    }

    override fun getLayoutResId(): Int {
        return R.layout.about
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun handleTouchOutside() {
        // The caller receives RESULT_OK whenever the screen is dismissed this way, as it does for
        // the privacy screen.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
