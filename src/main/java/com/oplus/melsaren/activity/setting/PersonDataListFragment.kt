/*
 * Shows a list of personal data categories loaded from an XML preference resource and opens a
 * detail activity for the row that is tapped. onCreate must inflate the resource before
 * bindPreferences looks up each key, and it also registers the result launcher that
 * onPreferenceClick uses later. A click turns the preference key into an integer code, which is
 * passed as the "data_type" extra. When the detail activity returns RESULT_OK, onLauncherResult
 * sets RESULT_OK on the host activity and finishes it, so completion passes back out one more
 * level. Layout is applied again for follow-hand hosts both when the view is created and when the
 * configuration changes.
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
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BasePreferenceFragment
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 *
 * 个人数据页面
 */
class PersonDataListFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {
    companion object {
        const val KEY_CONTACT = "setting_contact"
        const val KEY_MMS = "setting_mms"
        const val KEY_CALL_RECORD = "setting_call_record"
        const val KEY_IMAGE = "setting_image"
        const val KEY_VIDEO = "setting_video"
        const val KEY_AUDIO = "setting_audio"
        const val KEY_DOCUMENT = "setting_document"
        const val KEY_COMPRESS_PACKAGE = "setting_compress_package"
        const val KEY_CALENDAR = "setting_calendar"
        const val KEY_APP_LIST = "setting_app_list"

        const val KEY_WIFI_SSID = "setting_wifi_ssid"
        const val KEY_IP = "setting_ip"
        const val KEY_GPS = "setting_gps"
        const val TAG = "PersonDataListFragment"

        /**
         * Because this is static, the launcher callback only needs the fragment reference it is
         * given. Any result other than RESULT_OK leaves the list open. If the fragment is
         * detached, activity is null and both safe calls are skipped.
         */
        fun onLauncherResult(fragment: PersonDataListFragment, it: ActivityResult) {
            BackupLogger.d(TAG, "request result: ${it.resultCode}")
            if (it.resultCode == Activity.RESULT_OK) {
                fragment.activity?.setResult(Activity.RESULT_OK)
                fragment.activity?.finish()
            }
        }
    }

    private lateinit var jumpWifi: COUIJumpPreference
    private lateinit var jumpIP: COUIJumpPreference
    private lateinit var jumpGps: COUIJumpPreference

    private lateinit var jumpContact: COUIJumpPreference
    private lateinit var jumpMms: COUIJumpPreference
    private lateinit var jumpCallRecord: COUIJumpPreference
    private lateinit var jumpImage: COUIJumpPreference
    private lateinit var jumpVideo: COUIJumpPreference
    private lateinit var jumpAudio: COUIJumpPreference
    private lateinit var jumpDocument: COUIJumpPreference
    private lateinit var jumpPackage: COUIJumpPreference
    private lateinit var jumpCalender: COUIJumpPreference
    private lateinit var jumpAppList: COUIJumpPreference

    /**
     * Each lookup uses !!, so a key missing from the XML resource throws NullPointerException;
     * this must therefore run after addPreferencesFromResource. Every row registers this fragment
     * as its only click listener, so all taps go through onPreferenceClick.
     */
    private fun bindPreferences() {
        jumpWifi = findPreference(KEY_WIFI_SSID)!!
        jumpIP = findPreference(KEY_IP)!!
        jumpGps = findPreference(KEY_GPS)!!

        jumpContact = findPreference(KEY_CONTACT)!!
        jumpMms = findPreference(KEY_MMS)!!
        jumpCallRecord = findPreference(KEY_CALL_RECORD)!!
        jumpImage = findPreference(KEY_IMAGE)!!
        jumpVideo = findPreference(KEY_VIDEO)!!
        jumpAudio = findPreference(KEY_AUDIO)!!
        jumpDocument = findPreference(KEY_DOCUMENT)!!
        jumpPackage = findPreference(KEY_COMPRESS_PACKAGE)!!
        jumpCalender = findPreference(KEY_CALENDAR)!!
        jumpAppList = findPreference(KEY_APP_LIST)!!

        jumpWifi.onPreferenceClickListener = this
        jumpIP.onPreferenceClickListener = this
        jumpGps.onPreferenceClickListener = this

        jumpContact.onPreferenceClickListener = this
        jumpMms.onPreferenceClickListener = this
        jumpCallRecord.onPreferenceClickListener = this
        jumpImage.onPreferenceClickListener = this
        jumpVideo.onPreferenceClickListener = this
        jumpAudio.onPreferenceClickListener = this
        jumpDocument.onPreferenceClickListener = this
        jumpPackage.onPreferenceClickListener = this
        jumpCalender.onPreferenceClickListener = this
        jumpAppList.onPreferenceClickListener = this
    }

    override fun getTitle(): String {
        return getString(R.string.phone_clone_person_data_list_title)
    }

    /**
     * Style code that both layout callbacks pass to applyFollowHandLayout.
     */
    override fun getListStyle(): Int {
        return 9
    }

    /**
     * The safe cast skips the layout call when the host is not a FollowHandActivity. The unchecked
     * cast inside the call is only reached once that check has passed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (activity as? FollowHandActivity)?.applyFollowHandLayout(activity as AppCompatActivity, this, getListStyle(), this)
    }

    /**
     * Set in onCreate, before any row click can reach onPreferenceClick.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference_fragment_person_data_list)
        bindPreferences()
        // Registration happens in onCreate because AndroidX requires result launchers to be
        // registered before the fragment is started.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onLauncherResult(this, it)
        }
    }

    /**
     * Always returns true, which marks the click as handled. For example, the row keyed
     * "setting_gps" gives code 3 and launches the detail activity with data_type = 3. A key not
     * listed in the when falls through to 0.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        BackupLogger.i(TAG, "onPreferenceClick: ${preference.key}")
        // data type codes read by PersonDataInfoActivity
        val dataType = when (preference.key) {
            KEY_WIFI_SSID -> 1
            KEY_IP -> 2
            KEY_GPS -> 3
            KEY_CONTACT -> 4
            KEY_MMS -> 5
            KEY_CALL_RECORD -> 6
            KEY_IMAGE -> 7
            KEY_VIDEO -> 8
            KEY_AUDIO -> 9
            KEY_DOCUMENT -> 10
            KEY_COMPRESS_PACKAGE -> 11
            KEY_CALENDAR -> 12
            KEY_APP_LIST -> 13
            else -> 0
        }
        val intent = Intent(context, PersonDataInfoActivity::class.java)
        intent.putExtra("data_type", dataType)
        launcher.launch(intent)
        return true
    }

    /**
     * Applies the same follow-hand layout as onConfigurationChanged, here once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? FollowHandActivity)?.applyFollowHandLayout(activity as AppCompatActivity, this, getListStyle(), this)
    }

}
