/*
 * Hosts RestoreFragment in the container layout for a regular restore.
 */
package com.oplus.backuprestore.activity.restore

import android.os.Bundle
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.restore.fragment.RestoreFragment
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.foundation.utils.VersionUtils

class RestoreUIActivity : BaseStatusBarActivity() {
    companion object {
        const val TAG = "RestoreUIActivity"
    }

    override fun isContentExtendable(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any paired version held by VersionUtils, such as one a continued restore set from
        // its intent.
        VersionUtils.setPairedVersion(null)
        setContentView(R.layout.backup_ui_activity)

        // Skipped on recreation, when the fragment manager has already restored the tagged
        // fragment.
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_layout, RestoreFragment(), TAG).commit()
        }
    }
}
