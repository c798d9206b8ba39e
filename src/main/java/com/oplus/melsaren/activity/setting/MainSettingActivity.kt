/*
 * Hosts the main settings screen: the base activity asks it for a fragment tag and a factory,
 * which returns a new MainSettingFragment, and a touch outside the content closes the activity.
 */
package com.oplus.melsaren.activity.setting

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.common.base.BasePreferenceFragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger

class MainSettingActivity : BasePreferenceFragmentActivity() {
    companion object {
        const val TAG = "MainSettingActivity"
        const val FRAGMENT_TAG = "MainSettingFragment"
    }

    override fun getFragmentTag(): String = FRAGMENT_TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.detailInfo(TAG, "onCreate")
    }

    override fun handleTouchOutside() {
        finish()
    }

    override fun createFragment(): Fragment = MainSettingFragment()
}
