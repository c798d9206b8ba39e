/*
 * Shows PersonDataInfoFragment through the base preference activity and closes with RESULT_OK on
 * an outside touch.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.common.base.BasePreferenceFragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 个人数据跳转的界面
 */
class PersonDataInfoActivity : BasePreferenceFragmentActivity() {
    companion object {
        const val TAG = "PersonDataInfoActivity"
        /**
         * Returned by getFragmentTag and paired with the fragment that createFragment builds.
         */
        const val FRAGMENT_TAG = "PersonDataInfoFragment"
    }

    override fun createFragment(): Fragment {
        return PersonDataInfoFragment()
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun handleTouchOutside() {
        // Setting the result before finish means the caller receives RESULT_OK when an outside
        // touch closes the activity.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
