/*
 * Builds the privacy settings list from an XML resource, with a privacy entry that opens a
 * statement screen and a switch for the log facility. A switch change is written to the local
 * config store and applied to NearXHLogCompat at once. onResume reads the store back so the switch
 * matches it. A statement screen started through launcher reports back, and an OK result finishes
 * the host activity with RESULT_OK. The follow-hand layout is applied when the view is created and
 * again on each configuration change.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BasePreferenceFragment
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.hlog.NearXHLogCompat
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.PrivacyStatementHelper

class AboutPrivacyFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {
    /**
     * Assigned in onCreate, because registerForActivityResult has to be called before the fragment
     * is started. onPreferenceClick launches through it.
     */
    lateinit var launcher: ActivityResultLauncher<Intent>

    private var privacyPreference: COUIJumpPreference? = null

    private var hlogPreference: COUISwitchPreference? = null

    companion object {
        const val TAG = "AboutPrivacyFragment"

        const val PRIVACY_PREF_KEY = "setting_privacy"
        const val HLOG_PREF_KEY = "nearx_hlog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference_fragment_about_privacy)

        // findPreference returns null when the key is absent from the XML, so each preference is
        // wired only when it is found.
        privacyPreference = findPreference(PRIVACY_PREF_KEY)
        if (privacyPreference != null) {
            privacyPreference?.onPreferenceClickListener = this
        }

        hlogPreference = findPreference(HLOG_PREF_KEY)
        if (hlogPreference != null) {
            hlogPreference?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, newValue: Any? ->
                    val state = newValue as Boolean
                    StoreProvider.getLocalConfigStore().setHLogEnabled(state)
                    NearXHLogCompat.getInstance().setEnabled(state)
                    NearXHLogCompat.getInstance().deleteLogFileIfNeed()
                    true
                }
            // The switch is shown only when isDeviceDebuggable() returns false.
            val isRelease = DeviceUtilCompat.getInstance().isDeviceDebuggable()
            hlogPreference?.isVisible = !isRelease
        }
        updatePrivacyTitle()
        launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                BackupLogger.d(TAG, "request result:" + result.resultCode)
                // Any other result code, such as a cancel, leaves the settings screen open.
                if (result.resultCode == Activity.RESULT_OK) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
    }

    override fun getTitle(): String {
        return getString(R.string.settings_privacy_title)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        BackupLogger.dObject(TAG, "onPreferenceClick: " + preference.key)
        if (preference.key == PRIVACY_PREF_KEY) {
            // Debuggable devices open the statement page directly. Other devices start
            // PrivacyStatementActivity through launcher, so its OK result can close this screen.
            if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                PrivacyStatementHelper.openStatementPage(activity as Activity)
            } else {
                val intent = Intent(context, PrivacyStatementActivity::class.java)
                launcher.launch(intent)
            }
        }
        return true
    }

    override fun getListStyle(): Int {
        // The same value is passed to applyFollowHandLayout in onViewCreated and
        // onConfigurationChanged.
        return 9
    }

    private fun updatePrivacyTitle() {
        // The title is replaced only on OplusOS, and only when both the activity and the
        // preference exist.
        if (OSVersionCompat.getInstance().isOplusOs()) {
            val activity = activity
            if (activity != null && privacyPreference != null) {
                privacyPreference?.title = activity.getString(R.string.phone_clone_privacy_name)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is applied only when the host is a FollowHandActivity; any other host leaves
        // the list unchanged.
        val followHandActivity = activity as? FollowHandActivity
        followHandActivity?.applyFollowHandLayout(activity as AppCompatActivity, this, getListStyle(), this)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so the switch shows the stored flag, even if the flag changed
        // while this screen was hidden.
        hlogPreference?.isChecked = StoreProvider.getLocalConfigStore().isHLogEnabled()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val followHandActivity = activity as? FollowHandActivity
        // Reapplied so the list layout adapts to the new configuration, for example a rotation.
        followHandActivity?.applyFollowHandLayout(activity as AppCompatActivity, this, getListStyle(), this)
    }
}
