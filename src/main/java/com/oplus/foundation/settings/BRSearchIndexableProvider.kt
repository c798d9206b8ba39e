/*
 * Publishes two search entries that an external settings search can index: one for this app's main
 * screen and one for local backup, both opening BootActivity through ACTION_BACKUP_MAIN. The base
 * SearchIndexablesProvider routes each query URI to queryXmlResources, queryRawData or
 * queryNonIndexableKeys, and each of these fills a fresh MatrixCursor from a private getter on
 * every call. Keywords come from string resources picked by device type, with extra words appended
 * when the locale is simplified Chinese. The screen title joins the names of the settings screens
 * above the entry and depends on the OS version and whether the build is an overseas one. No state
 * is kept between calls.
 */
package com.oplus.foundation.settings

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.backuprestore.BootActivity
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocaleUtil
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import search.ProcessorFactory
import search.RawSearchItem

/**
 * Only getRawData yields rows; the XML resource and non-indexable getters return empty lists, so
 * those cursors have no rows.
 */
class BRSearchIndexableProvider : SearchIndexablesProvider() {
    /**
     * Seven column slots that are never assigned names; only the array length matters here, since
     * it fixes the cursor's width and the size of each row.
     */
    private var xmlResourceColumns = arrayOfNulls<String>(XML_COLUMN_COUNT)
    /**
     * Sixteen slots, while queryRawData writes only indices 0 to 12, so cells 13 to 15 of every
     * row stay null.
     */
    private var rawDataColumns = arrayOfNulls<String>(RAW_COLUMN_COUNT)
    /**
     * Empty, so the non-indexable cursor has zero columns.
     */
    private var nonIndexableColumns: Array<String> = arrayOf()

    companion object {
        private const val TAG = "BRSearchIndexableProvider"

        // Cell indices within one XML resource row; they must stay below XML_COLUMN_COUNT.
        private const val XML_KEY_COLUMN = 0
        private const val XML_TITLE_COLUMN = 1
        private const val XML_SUMMARY_COLUMN = 2
        private const val XML_ICON_COLUMN = 3
        private const val XML_ENABLED_COLUMN = 4
        private const val XML_ACTION_COLUMN = 5
        private const val XML_PATH_COLUMN = 6
        private const val XML_COLUMN_COUNT = 7

        // Cell indices within one raw data row; the highest used, RAW_EXTRA_COLUMN at 12, is below
        // RAW_COLUMN_COUNT.
        private const val RAW_KEY_COLUMN = 0
        private const val RAW_TITLE_COLUMN = 1
        private const val RAW_SUMMARY_COLUMN = 2
        private const val RAW_ICON_COLUMN = 3
        private const val RAW_ENABLED_COLUMN = 4
        private const val RAW_KEYWORDS_COLUMN = 5
        private const val RAW_SCREEN_TITLE_COLUMN = 6
        private const val RAW_PACKAGE_COLUMN = 7
        private const val RAW_TARGET_COLUMN = 8
        private const val RAW_RESERVED_COLUMN = 9
        private const val RAW_PATH_COLUMN = 10
        private const val RAW_SUBTITLE_COLUMN = 11
        private const val RAW_EXTRA_COLUMN = 12
        private const val RAW_COLUMN_COUNT = 16

        private const val NON_INDEXABLE_KEY_COLUMN = 0

        // These values equal the literal 0, 1 and 2 that getRawData passes to getSearchWords, and
        // the branches of getSearchWords test the same numbers.
        private const val SEARCH_WORDS_PHONE = 0
        private const val SEARCH_WORDS_TABLET = 1
        private const val SEARCH_WORDS_LOCAL_BACKUP = 2

        // Both raw entries set this action, together with this package name and BootActivity as
        // the target class.
        private const val ACTION_BACKUP_MAIN = "oplus.intent.action.BACKUP_MAIN"
        private const val KEYWORD_SEPARATOR = ","
        private const val SCREEN_TITLE_SEPARATOR = ";"
        // The two entry keys must differ so that each raw row stays a separate search result.
        private const val RAW_DATA_KEY = "raw_data_backup_restore"

        // add for local backup entrance
        private const val RAW_DATA_LOCAL_KEY = "raw_data_backup_restore_local"

        // Resource ids resolved in this order for phones; the result becomes the comma-joined
        // keyword string of the main entry.
        private val PHONE_CLONE_SEARCH_WORDS: Array<Int> = arrayOf(
            R.string.phone_clone_setting_search_words_move_place,
            R.string.phone_clone_setting_search_words_change_machine,
            R.string.phone_clone_setting_search_words_mutual_transmission,
            R.string.phone_clone_setting_search_words_migrate,
            R.string.phone_clone_setting_search_words_clone,
            R.string.phone_clone_setting_search_words_phone,
            R.string.phone_clone_setting_search_words_data,
            R.string.phone_clone_setting_search_words_one_key,
            R.string.phone_clone_setting_search_words_transfer,
            R.string.phone_clone_setting_search_words_phone_move,
            R.string.phone_clone_setting_search_words_data_move,
            R.string.phone_clone_setting_search_words_data_migrate,
            R.string.phone_clone_setting_search_words_one_click_switch,
            R.string.phone_clone_setting_search_words_phone_clone,
            R.string.phone_clone_setting_search_words_data_transfer,
        )

        // Matches the phone list position for position, except at the sixth, tenth and fourteenth
        // entries, where the ipad resources take the place of the phone ones.
        private val PAD_SEARCH_WORDS: Array<Int> = arrayOf(
            R.string.phone_clone_setting_search_words_move_place,
            R.string.phone_clone_setting_search_words_change_machine,
            R.string.phone_clone_setting_search_words_mutual_transmission,
            R.string.phone_clone_setting_search_words_migrate,
            R.string.phone_clone_setting_search_words_clone,
            R.string.phone_clone_setting_search_words_ipad,
            R.string.phone_clone_setting_search_words_data,
            R.string.phone_clone_setting_search_words_one_key,
            R.string.phone_clone_setting_search_words_transfer,
            R.string.phone_clone_setting_search_words_ipad_move,
            R.string.phone_clone_setting_search_words_data_move,
            R.string.phone_clone_setting_search_words_data_migrate,
            R.string.phone_clone_setting_search_words_one_click_switch,
            R.string.phone_clone_setting_search_words_ipad_clone,
            R.string.phone_clone_setting_search_words_data_transfer,
        )

        // add for search local backup entrance
        private val LOCAL_BACKUP_SEARCH_WORDS: Array<Int> = arrayOf(
            R.string.local_backup_setting_search_words_local,
            R.string.local_backup_setting_search_words_backup,
            R.string.local_backup_setting_search_words_restore,
            R.string.local_backup_setting_search_words_data,
            R.string.local_backup_setting_search_words_local_backup,
            R.string.local_backup_setting_search_words_backup_restore,
            R.string.local_backup_setting_search_words_backup_data,
            R.string.local_backup_setting_search_words_restore_data,
        )
    }

    /**
     * Nothing is loaded here; every query builds its rows on demand.
     */
    override fun onCreate(): Boolean {
        BackupLogger.d(TAG, "onCreate")
        return true
    }
    /**
     * Copies each ProcessorFactory's fields into one row; the projection argument is ignored, and
     * because the list is empty the cursor returns with no rows.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    override fun queryXmlResources(@Suppress("UNUSED_PARAMETER") projection: Array<String>?): Cursor {
        val cursor = MatrixCursor(xmlResourceColumns)
        BackupLogger.d(TAG, "queryXmlResources")
        val providers = getXmlResources()
        for (res in providers) {
            val values = arrayOfNulls<Any>(xmlResourceColumns.size)
            values[XML_KEY_COLUMN] = res.key
            values[XML_TITLE_COLUMN] = res.title
            values[XML_SUMMARY_COLUMN] = res.summary
            values[XML_ICON_COLUMN] = res.icon
            values[XML_ENABLED_COLUMN] = res.enabled
            values[XML_ACTION_COLUMN] = res.action
            values[XML_PATH_COLUMN] = res.path
            cursor.addRow(values)
        }
        return cursor
    }

    /**
     * Builds from the application instance rather than the provider's own context, giving exactly
     * two rows, the main entry and then the local backup entry.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    override fun queryRawData(@Suppress("UNUSED_PARAMETER") projection: Array<String>?): Cursor {
        val cursor = MatrixCursor(rawDataColumns)
        BackupLogger.d(TAG, "queryRawData")

        val rawSearchItems = getRawData(BaseApplication.instance)
        for (item in rawSearchItems) {
            val values = arrayOfNulls<Any>(rawDataColumns.size)
            values[RAW_KEY_COLUMN] = item.key
            values[RAW_TITLE_COLUMN] = item.title
            values[RAW_SUMMARY_COLUMN] = item.summary
            values[RAW_ICON_COLUMN] = item.icon
            values[RAW_ENABLED_COLUMN] = item.enabled
            values[RAW_KEYWORDS_COLUMN] = item.keywords
            values[RAW_SCREEN_TITLE_COLUMN] = item.screenTitle
            values[RAW_PACKAGE_COLUMN] = item.packageName
            values[RAW_TARGET_COLUMN] = item.targetClass
            values[RAW_RESERVED_COLUMN] = item.reserved
            values[RAW_PATH_COLUMN] = item.path
            values[RAW_SUBTITLE_COLUMN] = item.subtitle
            values[RAW_EXTRA_COLUMN] = item.extra
            cursor.addRow(values)
        }
        return cursor
    }

    /**
     * Would put each key in column 0 of its own row; getNonIndexableKeys returns an empty list, so
     * the loop never runs.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    override fun queryNonIndexableKeys(@Suppress("UNUSED_PARAMETER") projection: Array<String>?): Cursor {
        val cursor = MatrixCursor(nonIndexableColumns)
        BackupLogger.d(TAG, "queryNonIndexableKeys")

        val keys = getNonIndexableKeys()
        for (key in keys) {
            val values = arrayOfNulls<Any>(nonIndexableColumns.size)
            values[0] = key
            cursor.addRow(values)
        }
        return cursor
    }

    private fun getXmlResources(): List<ProcessorFactory> {
        val result = mutableListOf<ProcessorFactory>()
        BackupLogger.d(TAG, "getXmlResources")
        return result
    }

    private fun getNonIndexableKeys(): List<String> {
        val result = mutableListOf<String>()
        BackupLogger.d(TAG, "getNonIndexableKeys")
        return result
    }

    /**
     * Builds the two RawSearchItems in a fixed order, the main entry first, and returns them for
     * queryRawData to turn into rows.
     */
    private fun getRawData(context: Context): List<RawSearchItem> {
        val list = mutableListOf<RawSearchItem>()
        BackupLogger.d(TAG, "getRawData, version = ${OSVersionCompat.getInstance().getOsVersion()}")

        // 添加备份还原入口
        val item = RawSearchItem(context).apply {
            setKey(RAW_DATA_KEY)
            setIcon(R.drawable.ic_launcher)
            setTitle(context.getString(com.oplus.prinodor.R.string.app_name))
            setSummary(context.getString(com.oplus.prinodor.R.string.app_name))
            // A tablet passes 1 and gets PAD_SEARCH_WORDS, any other device passes 0 and gets the
            // phone list. For example, the resolved strings "a" and "b" become the keyword string
            // "a,b".
            setKeywords(joinWithComma(getSearchWords(if (DeviceUtilCompat.isTablet) 1 else 0, context)))
            // Both entries share the same screen title, since getScreenTitle depends only on the
            // device and OS checks and not on the entry.
            setScreenTitle(getScreenTitle(context))
            BackupLogger.d(TAG, "getRawData, keywords  = $keywords , screenTitle = $screenTitle")
            setAction(ACTION_BACKUP_MAIN)
            setPackageName(context.packageName)
            setTargetClass(BootActivity::class.java.name)
        }

        list.add(item)

        // add for local backup entrance
        val localItem = RawSearchItem(context).apply {
            setKey(RAW_DATA_LOCAL_KEY)
            setIcon(R.drawable.ic_launcher)
            setTitle(context.getString(R.string.backup_local_title))
            setSummary(context.getString(R.string.backup_local_title))
            // Type 2 selects LOCAL_BACKUP_SEARCH_WORDS whatever the device kind.
            setKeywords(joinWithComma(getSearchWords(2, context)))
            setScreenTitle(getScreenTitle(context))
            BackupLogger.d(TAG, "getRawData, local keywords  = $keywords , screenTitle = $screenTitle")
            setAction(ACTION_BACKUP_MAIN)
            setPackageName(context.packageName)
            setTargetClass(BootActivity::class.java.name)
        }

        list.add(localItem)

        return list
    }

    /**
     * Resolves the chosen id list through the context's resources in order, then for simplified
     * Chinese appends the matching string array after it, so the base words always come first.
     */
    private fun getSearchWords(deviceType: Int, context: Context): ArrayList<String> {
        val searchWords = arrayListOf<String>()
        when (deviceType) {
            0 -> {
                searchWords.addAll(PHONE_CLONE_SEARCH_WORDS.map { context.resources.getString(it) })
                if (LocaleUtil.isSimplifiedChinese()) {
                    searchWords.addAll(context.resources.getStringArray(R.array.phone_clone_setting_search_words_add_for_cn_phone))
                }
            }
            1 -> {
                searchWords.addAll(PAD_SEARCH_WORDS.map { context.resources.getString(it) })
                if (LocaleUtil.isSimplifiedChinese()) {
                    searchWords.addAll(context.resources.getStringArray(R.array.phone_clone_setting_search_words_add_for_cn_tablet))
                }
            }
            2 -> {
                searchWords.addAll(LOCAL_BACKUP_SEARCH_WORDS.map { context.resources.getString(it) })
                if (LocaleUtil.isSimplifiedChinese()) {
                    searchWords.addAll(context.resources.getStringArray(R.array.local_backup_setting_search_words_add_for_cn))
                }
            }
            else -> {}
        }
        // A device type other than 0, 1 or 2 falls through and yields an empty list, which joins
        // to an empty keyword string.
        return searchWords
    }

    /**
     * Overseas builds get three titles, the entry title, the overseas backup title and the parent
     * title; others get two, without the middle one. With titles A, B and C the result is "A;B;C",
     * otherwise "A;C".
     */
    private fun getScreenTitle(context: Context): String {
        val items = mutableListOf<String>()
        if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
            items.add(getSettingsEntryTitle(context))
            items.add(getOverseaBackupRestoreTitle(context))
            items.add(getParentSettingTitle(context))
        } else {
            items.add(getSettingsEntryTitle(context))
            items.add(getParentSettingTitle(context))
        }
        return joinWithSemicolon(*items.toTypedArray())
    }

    /**
     * The checks run in order and the first true one wins, so the system update check outranks the
     * other two. The second check and the fallback return the same string, so the overseas title
     * applies only when neither of the first two checks holds.
     */
    private fun getSettingsEntryTitle(context: Context): String {
        return when {
            OSVersionCompat.getInstance().isSystemUpdateSupported ->
                context.getString(R.string.phone_clone_setting_system_and_update)
            OSVersionCompat.getInstance().isMelsaRenSupported -> context.getString(R.string.phone_clone_additional_setting)
            DeviceUtilCompat.getInstance().isOverseaVersion() -> context.getString(R.string.system_setting_oversea)
            else -> context.getString(R.string.phone_clone_additional_setting)
        }
    }

    private fun getOverseaBackupRestoreTitle(context: Context): String {
        return context.getString(R.string.system_setting_oversea_backup_restore)
    }

    /**
     * Uses the same version check as the second branch of getSettingsEntryTitle, picking between
     * the two parent screen names.
     */
    private fun getParentSettingTitle(context: Context): String {
        return if (OSVersionCompat.getInstance().isMelsaRenSupported) {
            context.getString(R.string.phone_clone_parent_setting_title)
        } else {
            context.getString(R.string.backup_restore_and_phone_clone)
        }
    }

    // the words of every list are joined in order
    private fun joinWithComma(vararg elements: List<String>): String {
        return elements.flatMap { it }.joinToString(KEYWORD_SEPARATOR)
    }

    /**
     * Joins the strings in the order given, with no separator before the first or after the last.
     */
    private fun joinWithSemicolon(vararg elements: String): String {
        return elements.joinToString(SCREEN_TITLE_SEPARATOR)
    }
}
