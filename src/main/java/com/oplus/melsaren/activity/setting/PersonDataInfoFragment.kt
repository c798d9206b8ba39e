/*
 * Shows one kind of personal data, chosen by the integer "data_type" extra on the host activity's
 * intent. It displays that kind's title, purpose and usage scenario, plus how many access records
 * the database holds for it within a chosen time window. onAttach turns the kind into the three
 * texts before onCreate inflates the preference XML and copies them into summaries, so that order
 * must hold. Picking one of four windows in a popup opened from the time category's widget runs a
 * count query on the IO dispatcher, and the result is written to the count summary on the main
 * dispatcher. The window index and the last count survive recreation through the saved state
 * bundle.
 */
package com.oplus.melsaren.activity.setting

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BasePreferenceFragment
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.DateUtil
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.melsaren.db.MelsaRenDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

class PersonDataInfoFragment : BasePreferenceFragment() {
    /**
     * Filled by applyDataType and returned by getTitle; stays empty for any data type code outside
     * 1 to 13.
     */
    private var itemTitle: String = ""
    private var purposeText: String = ""
    private var scenarioText: String = ""

    private lateinit var countPreference: COUIPreference
    private lateinit var timePreferenceCategory: COUIPreferenceCategory

    /**
     * -1 means no count is known, so onViewStateRestored runs a fresh query instead of reusing it.
     * Written from the IO coroutine in queryData.
     */
    private var queryCount: Int = -1
    /**
     * Read from the intent in onAttach; 0 when the extra is absent, and passed unchanged to the
     * count query.
     */
    private var dataType: Int = 0
    /**
     * Cleared and refilled by rebuildPopupItems before each hand-off to the popup window.
     */
    private val popupItems = ArrayList<PopupListItem>()
    /**
     * Lazy because getString needs an attached fragment. The order defines the range indices: 0 is
     * 7 days, 1 is one month, 2 is three months and 3 is one year, matching the cases in
     * computeFromTime.
     */
    val rangeLabels: Array<String> by lazy {
        arrayOf(
            getString(R.string.phone_clone_setting_last_7_days),
            getString(R.string.phone_clone_setting_last_1_month),
            getString(R.string.phone_clone_setting_last_3_months),
            getString(R.string.phone_clone_setting_last_1_year)
        )
    }
    /**
     * Index into rangeLabels for the current window; saved and restored under QUERY_TIME_KEY.
     */
    private var selectedRangeIndex: Int = 0

    fun queryData(range: Int) {
        // The window ends at midnight at the start of today in the default time zone, not at the
        // current moment.
        val now = getStartOfToday()
        // Read before computeFromTime, because that call moves the same Calendar backward in
        // place; reading it afterward would make both bounds equal.
        val toTime = now.time.time
        val fromTime = computeFromTime(now, range)
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher so the database call stays off the main thread; updateData
            // then switches to Main before touching the preference.
            queryCount = MelsaRenDatabase.getDatabase().personDataAccessDao().countByDateRange(dataType, fromTime, toTime)
            updateData(queryCount)
            BackupLogger.debug(
                "PersonDataInfoFragment",
                "queryData: $queryCount, ${DateUtil.formatFileName(fromTime)} -- ${DateUtil.formatFileName(toTime)}"
            )
        }
    }

    fun updateData(count: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The count both picks the plural form and fills the format argument, so a count of 1
            // and a count of 5 can get different wording. With no context the summary becomes
            // null.
            countPreference.setSummary(context?.resources?.getQuantityString(R.plurals.phone_clone_person_data_count, count, count))
        }
    }

    fun showRangePopup(
        anchorView: View?,
        timePreferenceCategory: COUIPreferenceCategory?
    ) {
        // Rebuilt first so the checked row matches selectedRangeIndex when the list is shown.
        rebuildPopupItems()
        var popupListWindow = COUIPopupListWindow(context)
        popupListWindow.setDismissTouchOutside(true)
        popupListWindow.setDismissWhenLayoutChange(false)
        popupListWindow.setDismissWhenWindowSizeChange(false)
        // Position indexes rangeLabels. The list is rebuilt and reset so the check mark moves to
        // the new row, then the count is queried again for that window.
        popupListWindow.setOnItemClickListener { _, _, position, _ ->
            BackupLogger.debug("PersonDataInfoFragment", "onItemClick $position")
            timePreferenceCategory?.setIconInRight(R.drawable.triangle_up)
            timePreferenceCategory?.setTextInRight(rangeLabels[position])
            selectedRangeIndex = position
            rebuildPopupItems()
            popupListWindow.setItemList(popupItems)
            queryData(position)
        }
        // Together with the call after show, this keeps the arrow pointing up only while the popup
        // is open.
        popupListWindow.setOnDismissListener {
            timePreferenceCategory?.setIconInRight(R.drawable.triangle_down)
        }
        popupListWindow.setItemList(popupItems)
        popupListWindow.show(anchorView)
        timePreferenceCategory?.setIconInRight(R.drawable.triangle_up)
    }

    override fun getTitle(): String {
        return itemTitle
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.intent?.let { intent ->
            dataType = IntentUtils.getIntExtra(intent, "data_type", 0)
            // Runs before onCreate, so the texts already exist when bindPreferences copies them
            // into summaries.
            applyDataType(dataType)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only FollowHandActivity hosts get this layout adjustment, redone after each
        // configuration change with the style from getListStyle.
        if (this.activity is FollowHandActivity) {
            (this.activity as FollowHandActivity).applyFollowHandLayout(
                this.activity as AppCompatActivity,
                this,
                getListStyle(),
                this
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.perference_fragment_person_data_info)
        bindPreferences()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The count is saved so recreation can show it without rerunning the query.
        outState.putInt(QUERY_TIME_KEY, selectedRangeIndex)
        outState.putInt(QUERY_COUNT_KEY, queryCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (this.activity is FollowHandActivity) {
            (this.activity as FollowHandActivity).applyFollowHandLayout(
                this.activity as AppCompatActivity,
                this,
                getListStyle(),
                this
            )
        }
        // The widget view arrives through a callback and is captured here. The click listener
        // reads it at click time, so the popup anchors to whatever view was delivered by then, or
        // null.
        var widgetLayout: View? = null
        timePreferenceCategory.getWidgetLayout {
            widgetLayout = it
        }
        timePreferenceCategory.setWidgetLayoutClickListener {
            showRangePopup(widgetLayout, timePreferenceCategory)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On first creation the bundle is null, so the index falls back to 0 (last 7 days) and the
        // count to -1, which triggers a query.
        selectedRangeIndex = savedInstanceState?.getInt(QUERY_TIME_KEY, 0) ?: 0
        queryCount = savedInstanceState?.getInt(QUERY_COUNT_KEY, -1) ?: -1
        timePreferenceCategory.setTextInRight(rangeLabels[selectedRangeIndex])
        // Only a count that was never obtained, or was still -1 when saved, causes another
        // database query.
        if (queryCount == -1) {
            queryData(selectedRangeIndex)
        } else {
            updateData(queryCount)
        }
    }

    fun applyDataType(dataType: Int) {
        // Codes 1 to 13 each set all three texts; any other code leaves them unchanged, which is
        // empty on a fresh fragment. Codes 1 and 2 share the Wi-Fi purpose text, and codes 4 to 13
        // share the data clone scenario.
        when (dataType) {
            1 -> {
                itemTitle = getString(R.string.phone_clone_setting_wifi_ssid)
                purposeText = getString(R.string.phone_clone_setting_wifi_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_wifi)
            }

            2 -> {
                itemTitle = getString(R.string.phone_clone_setting_ip)
                purposeText = getString(R.string.phone_clone_setting_wifi_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_ip)
            }

            3 -> {
                itemTitle = getString(R.string.phone_clone_setting_gps)
                purposeText = getString(R.string.phone_clone_setting_gps_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_device_connect)
            }

            4 -> {
                itemTitle = getString(R.string.phone_clone_setting_contact)
                purposeText = getString(R.string.phone_clone_setting_contact_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            5 -> {
                itemTitle = getString(R.string.phone_clone_setting_mms)
                purposeText = getString(R.string.phone_clone_setting_mms_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            6 -> {
                itemTitle = getString(R.string.phone_clone_setting_call_record)
                purposeText = getString(R.string.phone_clone_setting_call_record_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            7 -> {
                itemTitle = getString(R.string.phone_clone_setting_image)
                purposeText = getString(R.string.phone_clone_setting_image_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            8 -> {
                itemTitle = getString(R.string.phone_clone_setting_video)
                purposeText = getString(R.string.phone_clone_setting_video_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            9 -> {
                itemTitle = getString(R.string.phone_clone_setting_audio)
                purposeText = getString(R.string.phone_clone_setting_audio_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            10 -> {
                itemTitle = getString(R.string.phone_clone_setting_document)
                purposeText = getString(R.string.phone_clone_setting_document_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            11 -> {
                itemTitle = getString(R.string.phone_clone_setting_compress_package)
                purposeText = getString(R.string.phone_clone_setting_compress_package_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }

            12 -> {
                itemTitle = getString(R.string.phone_clone_setting_calendar)
                purposeText = getString(R.string.phone_clone_setting_calendar_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }
            13 -> {
                itemTitle = getString(R.string.phone_clone_setting_app_list)
                purposeText = getString(R.string.phone_clone_setting_app_purpose)
                scenarioText = getString(R.string.phone_clone_setting_scenario_data_clone)
            }
        }
    }

    /**
     * Zeroes the hour, minute, second and millisecond of the current time, so 14:35 on 10 June
     * becomes 00:00 on 10 June. A fresh instance is returned, so the caller may mutate it.
     */
    fun getStartOfToday(): Calendar {
        val sevenDaysAgo = Calendar.getInstance()
        sevenDaysAgo.set(Calendar.SECOND, 0)
        sevenDaysAgo.set(Calendar.MINUTE, 0)
        sevenDaysAgo.set(Calendar.HOUR_OF_DAY, 0)
        sevenDaysAgo.set(Calendar.MILLISECOND, 0)
        return sevenDaysAgo
    }

    /**
     * Shifts base backward in place and returns its new epoch milliseconds. From 00:00 on 31 May,
     * range 0 gives 24 May and range 1 gives 30 April, because Calendar clamps the day to the
     * shorter month. Range 2 gives 28 or 29 February, and range 3 gives 31 May a year earlier. Any
     * other range leaves base unchanged, so the start equals the end.
     */
    fun computeFromTime(base: Calendar, range: Int): Long = base.let { t ->
        when (range) {
            TYPE_LAST_7_DAYS -> t.add(Calendar.DAY_OF_MONTH, -DAYS_RANGE_LIMIT)
            TYPE_LAST_1_MONTH_INDEX -> t.add(Calendar.MONTH, -TYPE_LAST_1_MONTH)
            TYPE_LAST_3_MONTHS_INDEX -> t.add(Calendar.MONTH, -TYPE_LAST_3_MONTHS)
            TYPE_LAST_1_YEAR -> t.add(Calendar.YEAR, -1)
            else -> {
                // do nothing
            }
        }
        t.time.time
    }

    override fun getListStyle(): Int = 9

    fun rebuildPopupItems() {
        // One builder is reused, but title, check state and enabled flag are all set on every
        // pass, so no item inherits a value from the previous one.
        val builder = PopupListItem.Builder()
        popupItems.clear()
        for (i in rangeLabels.indices) {
            builder.setTitle(rangeLabels[i])
                .setIsChecked(i == selectedRangeIndex)
                .setIsEnable(true)
            popupItems.add(builder.build())
        }
    }

    private fun bindPreferences() {
        // The !! throws if the XML lacks these keys. Both lateinit fields must be set here before
        // onViewCreated and onViewStateRestored use them.
        countPreference = findPreference(COLLECT_STATE_KEY)!!
        timePreferenceCategory = findPreference(QUERY_TIME_KEY)!!
        // Set once from the texts filled in onAttach; these two preferences may be absent without
        // error.
        findPreference<Preference>(USE_PURPOSE_KEY)?.summary = purposeText
        findPreference<Preference>(USE_SCENARIOS_KEY)?.summary = scenarioText
    }

    companion object {
        /**
         * TYPE_LAST_7_DAYS, TYPE_LAST_1_YEAR and the _INDEX constants are popup positions.
         * TYPE_LAST_1_MONTH, TYPE_LAST_3_MONTHS and DAYS_RANGE_LIMIT are amounts subtracted in
         * computeFromTime, so the two constants equal to 3 play different roles.
         */
        const val TYPE_LAST_1_MONTH: Int = 1
        const val TYPE_LAST_1_MONTH_INDEX: Int = 1
        const val TYPE_LAST_1_YEAR: Int = 3
        const val TYPE_LAST_3_MONTHS: Int = 3
        const val TYPE_LAST_3_MONTHS_INDEX: Int = 2
        const val TYPE_LAST_7_DAYS: Int = 0
        const val DAYS_RANGE_LIMIT: Int = 7
        const val DEFAULT_RANGE: Int = 1
        const val TAG: String = "PersonDataInfoFragment"
        /**
         * These are preference keys in the inflated XML. QUERY_TIME_KEY also serves as a
         * saved-state bundle key, and QUERY_COUNT_KEY is used only as a bundle key.
         */
        const val COLLECT_STATE_KEY: String = "collect_state"
        const val USE_PURPOSE_KEY: String = "use_purpose"
        const val USE_SCENARIOS_KEY: String = "use_scenarios"
        const val QUERY_TIME_KEY: String = "query_time"
        const val QUERY_COUNT_KEY: String = "query_count"
    }
}
