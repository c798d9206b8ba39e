/*
 * Builds the preference screen with three entries: local backup, cloud backup and phone clone, all
 * handled by one click listener. onCreate loads the preference XML, wires up the listeners and
 * sets visibility. Local backup is hidden whenever UserHandleCompat.isSupported is true. Cloud
 * backup is first set from CloudBackupUtil and then updated by the view model's LiveData, which is
 * reloaded on every resume. A click checks whether a required system package is disabled: if so it
 * shows a dialog to enable that package, otherwise it starts the target screen and reports a
 * statistics event.
 */
package com.oplus.backuprestore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.window.embedding.SplitController
import app.clone.stats.DcsEventUtil
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceWithAppbarFragment
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.cloud.viewmodel.CloudFullBackupStatusViewModel
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.melsaren.MelsaRenBootActivity

class BREntryFragment : COUIPreferenceWithAppbarFragment(), Preference.OnPreferenceClickListener {

    companion object {
        const val TAG = "BREntryFragment"

        const val KEY_PHONE_CLONE = "phone_clone"
        const val KEY_BACKUP_LOCAL = "backup_local"
        const val KEY_BACKUP_CLOUD = "backup_cloud"
        const val KEY_ROOT = "br_entry_root"
    }

    /**
     * Assigned in onCreate with a non-null assertion, so the XML must contain a PreferenceScreen
     * keyed br_entry_root or onCreate throws.
     */
    lateinit var rootScreen: PreferenceScreen

    var backupLocalPref: COUIJumpPreference? = null
    var backupCloudPref: COUIJumpPreference? = null
    var melsaRenPref: COUIJumpPreference? = null

    /**
     * Null when no activity is attached during onCreate; every use is a safe call, so the privacy
     * check then counts as false and the enable-app dialog is simply not shown.
     */
    var permissionAlert: RuntimePermissionAlert? = null

    private val cloudViewModel: CloudFullBackupStatusViewModel by viewModels()

    override fun getTitle(): String = getTitleText()

    /**
     * An own-brand OS gets the phone clone settings title; any other OS gets the combined backup,
     * restore and phone clone title.
     */
    fun getTitleText(): String  = if (OSVersionCompat.getInstance().isOwnBrandOs()) {
        getString(R.string.phone_clone_parent_setting_title)
    } else {
        getString(R.string.backup_restore_and_phone_clone)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference_fragment_br_entry)
        setHasOptionsMenu(true)
        rootScreen = findPreference<PreferenceScreen>(KEY_ROOT)!!
        backupLocalPref = findPreference(KEY_BACKUP_LOCAL)
        backupLocalPref?.onPreferenceClickListener = this
        backupCloudPref = findPreference(KEY_BACKUP_CLOUD)
        permissionAlert = activity?.let { RuntimePermissionAlert.obtain(it, 0b10) }
        // Only a FollowHandActivity host has its follow-hand flag set and its toolbar adjustment
        // skipped; other hosts are left unchanged.
        @Suppress("DEPRECATION")
        when (val host = activity) {
            is FollowHandActivity -> {
                host.followHandFlag = true
                host.skipToolbarAdjust = true
            }
        }
        backupCloudPref?.onPreferenceClickListener = this
        melsaRenPref = findPreference(KEY_PHONE_CLONE)
        melsaRenPref?.onPreferenceClickListener = this
        // The local backup entry is hidden for a multi-system user.
        backupLocalPref?.isVisible =  !UserHandleCompat.isSupported
        // LiveData delivers values only once the fragment is started, so whatever the view model
        // publishes overrides the immediate check two lines below.
        this.cloudViewModel.backupSupportState.observe(this) {
            backupCloudPref?.isVisible = it
        }
        backupCloudPref?.isVisible = CloudBackupUtil.isHeyTapCloudAvailable()
        // Starts the load; its result reaches backupCloudPref only through the observer above.
        cloudViewModel.loadCloudBackupSupportState()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        // Flags the list as the child side of a parent-child hierarchy when DialogManager reports
        // that the activity is embedded.
        view.findViewById<COUIPercentWidthRecyclerView?>(R.id.recycler_view)?.setIsParentChildHierarchy(
            com.oplus.backuprestore.common.dialog.DialogManager.isActivityEmbedded(context)
        )
        return view
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        BackupLogger.debugObject(TAG, "onPreferenceClick: ${preference.key}")
        when (preference.key) {
            KEY_BACKUP_LOCAL -> {
                // Proceeds when the privacy dialog is still pending or the app platform package is
                // enabled. For example, a pending privacy dialog with the package disabled still
                // starts the backup screen. Only a disabled package with no pending privacy dialog
                // leads to the enable-app dialog.
                if (permissionAlert?.isNeedShowPrivacyDialog() == true
                    || !PackageManagerCompat.getInstance().isPackageDisabled("com.oplus.appplatform")
                ) {
                    val backupIntent = Intent(activity, BackupRestoreMainActivity::class.java)
                    // Copies every extra from the host's launching intent onto the new intent. The
                    // NEW_TASK flag is added inside the same block, so it is set only when the
                    // host and its intent are present.
                    activity?.intent?.apply {
                        backupIntent.putExtras(this)
                        backupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    startActivity(backupIntent)
                    DcsEventUtil.reportCommonEvent(activity, "backup_restore_enter_from_local")
                } else {
                    permissionAlert?.showEnabledAppDialog(
                        "com.oplus.appplatform",
                        getString(R.string.app_platform_title)
                    )
                }
            }

            KEY_BACKUP_CLOUD -> {
                // The cloud entry needs the cloud package to be enabled; unlike the other two
                // entries, a pending privacy dialog does not bypass this check.
                if (PackageManagerCompat.getInstance().isPackageDisabled("com.heytap.cloud")) {
                    permissionAlert?.showEnabledAppDialog(
                        "com.heytap.cloud",
                        getString(R.string.ocloud_subscription_title)
                    )
                } else {
                    activity?.let {
                        CloudBackupUtil.jumpToCloud(it, true, "BackupRestore", true)
                    }
                    DcsEventUtil.reportCommonEvent(activity, "backup_restore_enter_from_cloud")
                }
            }

            KEY_PHONE_CLONE -> {
                if (permissionAlert?.isNeedShowPrivacyDialog() == true
                    || !PackageManagerCompat.getInstance().isPackageDisabled("com.oplus.appplatform")
                ) {
                    val intent = Intent(activity, MelsaRenBootActivity::class.java)
                    intent.putExtra("start_from_setting", true)
                    // A failed start is only logged, and the launch event below is still reported.
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                    }
                    DcsEventUtil.reportCommon(
                        BaseApplication.instance,
                        "phone_clone_app_launch",
                        mapOf(Pair("phone_clone_app_launch_from", "4"))
                    )
                } else {
                    permissionAlert?.showEnabledAppDialog(
                        "com.oplus.appplatform",
                        getString(R.string.app_platform_title)
                    )
                }

            }
        }
        // Every click is reported as handled, including keys not matched above.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the cloud entry's visibility whenever the screen
        // returns to the foreground.
        this.cloudViewModel.loadCloudBackupSupportState()
    }

    /**
     * Installs the fragment's toolbar as the host's support action bar once the view exists; the
     * host must be an AppCompatActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(getToolbar())
    }

}
