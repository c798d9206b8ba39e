/*
 * Hosts BREntryFragment as the backup and restore entry screen, under the tag FRAGMENT_NAME, with
 * follow-hand mode switched on. When the launching intent carries open_type set to
 * type_local_backup, onCreate first runs the normal base setup. It then redirects straight to
 * BackupRestoreMainActivity and finishes itself. The options menu has a help item that opens
 * BRQuestionActivity, using flexible-window options where they are supported, and reports an FAQ
 * entry event.
 */
package com.oplus.backuprestore

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.activity.BREntryFragment
import com.oplus.backuprestore.activity.BRQuestionActivity
import com.oplus.backuprestore.activity.BackupRestoreMainActivity
import com.oplus.backuprestore.common.base.BasePreferenceFragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FollowHandCompat
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.compat.utils.FollowHandUtils

class BootActivity : BasePreferenceFragmentActivity() {

    companion object {
        const val FRAGMENT_NAME = "BREntryFragment"
        const val OPEN_TYPE_KEY = "open_type"
        const val TYPE_LOCAL_BACKUP = "type_local_backup"
        const val ACTIVITY_TAG: String = "BREntryActivity"
    }

    override val isFollowHandEnabled: Boolean = true

    override fun createFragment(): Fragment {
        return BREntryFragment()
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_NAME
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = IntentUtils.getStringExtra(intent, OPEN_TYPE_KEY)
        BackupLogger.info(ACTIVITY_TAG, "onCreate type = $type")
        // Any other open_type value, or no extra at all, keeps this activity and its fragment on
        // screen.
        if (TYPE_LOCAL_BACKUP == type) {
            val backupIntent = Intent(this, BackupRestoreMainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK clears the existing task before the main activity
            // starts, so this entry screen is not left beneath it.
            backupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(backupIntent)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main_page_help, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.item_help -> {
                val questionIntent = Intent(this, BRQuestionActivity::class.java)
                // Both branches start the same intent; they differ only in whether the
                // flexible-window options bundle is passed.
                if (FollowHandUtils.isFlexibleSupported()) {
                    question@ run {
                        startActivity(
                            questionIntent,
                            FollowHandCompat.getInstance().createFlexibleOptions()
                        )
                    }
                } else {
                    startActivity(questionIntent)
                }
                // The event is reported after either start path, so every FAQ entry counts once
                // whichever branch ran.
                DcsEventUtil.reportCommonEvent(this@BootActivity, "backup_restore_enter_faqs")
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Overridden with an empty body, so the base class's back-navigation hook takes no action on
     * this screen.
     */
    override fun onNavigationBack() {
    }

}
