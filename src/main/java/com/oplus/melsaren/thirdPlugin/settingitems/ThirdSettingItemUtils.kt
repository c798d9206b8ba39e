package com.oplus.melsaren.thirdPlugin.settingitems

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersion
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersion.SettingItem

/**
 * Reads and writes the settings rows of the setting items config (Settings.System, Secure or
 * Global by category) and tells whether a version block applies to this phone.
 */
object ThirdSettingItemUtils {
    private const val TAG = "ThirdSettingItemUtils"

    /** Every condition the block gives (OS, Android release, model, SDK and OS version bounds) holds. */
    @JvmStatic
    fun isSupportedDevice(version: SupportVersion?): Boolean {
        // A missing block never matches, so an item without a version block is never treated as
        // supported.
        if (version == null) {
            return false
        }
        val osVersion = OSVersionCompat.getInstance().getOsVersion()
        // An empty list sets no condition. The OS version is compared in its string form, so each
        // entry must equal that text exactly.
        if (version.os.isNotEmpty() && !version.os.contains(osVersion.toString())) {
            return false
        }
        if (version.releaseVersions.isNotEmpty() && !version.releaseVersions.contains(Build.VERSION.RELEASE)) {
            return false
        }
        if (version.model.isNotEmpty() && !version.model.contains(Build.MODEL)) {
            return false
        }
        val sdk = Build.VERSION.SDK_INT
        // A negative bound means no limit, and both bounds are inclusive: minSdk 30 and maxSdk 33
        // accept SDK 30 through 33.
        if ((version.minSdk >= 0 && sdk < version.minSdk) || (version.maxSdk >= 0 && sdk > version.maxSdk)) {
            return false
        }
        // The OS version bounds follow the same rules as the SDK bounds: -1 leaves that side open.
        return !((version.minOplus >= 0 && osVersion < version.minOplus) ||
            (version.maxOplus >= 0 && osVersion > version.maxOplus))
    }

    private fun readSetting(context: Context, category: String?, name: String): String? {
        val resolver = context.contentResolver
        // The category is lowercased before matching, so only lowercase CATEGORY_ constants can
        // match. A null or unknown category reads as unset.
        return when (category?.lowercase()) {
            SettingItem.CATEGORY_SYSTEM -> Settings.System.getString(resolver, name)
            SettingItem.CATEGORY_SECURE -> Settings.Secure.getString(resolver, name)
            SettingItem.CATEGORY_GLOBAL -> Settings.Global.getString(resolver, name)
            else -> null
        }
    }

    /**
     * The value of row [item] on this phone, as the name of its value map entry when the row has a
     * value map table, else as the raw value; the default value when the row is not set.
     */
    @JvmStatic
    fun getSettingItemValue(
        context: Context,
        itemId: Int,
        item: SettingItem
    ): ThirdSettingItemResultEntity.ResultValueEntity? {
        val name = item.name ?: return null
        // An unset row falls back to defaultValue; with neither, there is no result.
        val raw = readSetting(context, item.category, name) ?: item.defaultValue ?: return null
        val type = item.type ?: SettingItem.TYPE_STRING
        // Tables are tried in map order and the first one holding the raw value wins, so a value
        // found in two tables reports the earlier table.
        for ((tableName, table) in item.valueMapTable) {
            val mapItem = table.values.firstOrNull { it.value == raw }
            if (mapItem != null) {
                return ThirdSettingItemResultEntity.ResultValueEntity(type, tableName, mapItem.name)
            }
        }
        // Once map tables exist, an unmapped value is dropped instead of being reported raw. The
        // result therefore only ever carries entry names.
        if (item.valueMapTable.isNotEmpty()) {
            BackupLogger.w(TAG, "getSettingItemValue, id:$itemId value not in the map tables")
            return null
        }
        return ThirdSettingItemResultEntity.ResultValueEntity(type, null, raw)
    }

    /** Writes [value] to row [name] of table [category]; false when it could not be written. */
    @JvmStatic
    fun writeSetting(context: Context, itemId: Int, name: String, category: String, value: String): Boolean {
        val resolver = context.contentResolver
        return try {
            // An unknown category writes nothing and returns false. Provider rejections are logged
            // and returned as false, not thrown.
            when (category.lowercase()) {
                SettingItem.CATEGORY_SYSTEM -> Settings.System.putString(resolver, name, value)
                SettingItem.CATEGORY_SECURE -> Settings.Secure.putString(resolver, name, value)
                SettingItem.CATEGORY_GLOBAL -> Settings.Global.putString(resolver, name, value)
                else -> false
            }
        } catch (e: SecurityException) {
            BackupLogger.e(TAG, "writeSetting, id:$itemId $name failed: $e")
            false
        } catch (e: IllegalArgumentException) {
            BackupLogger.e(TAG, "writeSetting, id:$itemId $name failed: $e")
            false
        }
    }
}
