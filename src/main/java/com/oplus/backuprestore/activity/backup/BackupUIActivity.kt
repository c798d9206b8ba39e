/*
 * Hosts the backup screen: on creation it clears the paired version, inflates the layout and
 * places a single BackupFragment, found by its tag, in the container.
 */
package com.oplus.backuprestore.activity.backup

import android.os.Bundle
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.backup.fragment.BackupFragment
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.foundation.utils.VersionUtils

class BackupUIActivity : BaseStatusBarActivity() {
    companion object {
        const val BACKUP_FRAGMENT_TAG = "BackupFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VersionUtils.setPairedVersion(null)
        setContentView(R.layout.backup_ui_activity)
        // On recreation the fragment manager restores the tagged fragment itself, so adding only
        // when the lookup fails avoids a duplicate BackupFragment.
        if (supportFragmentManager.findFragmentByTag(BACKUP_FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_layout, BackupFragment(), BACKUP_FRAGMENT_TAG)
                .commit()
        }
    }

    override fun isContentExtendable(): Boolean {
        return false
    }
}
