/*
 * Restores setting items received from a paired phone into this phone's settings, using XML
 * configs picked from bundled assets or from a content-provider copy. isFunctionEnabled gates the
 * feature on OS and SDK ranges, a capability flag on both devices and, optionally, the paired
 * brand. Config strings are loaded lazily and cached, keeping whichever copy has the higher parsed
 * version. The local string is parsed into a map keyed by unique id, which
 * restoreToSettingProvider uses to send each received result through writeResultToSettingProvider.
 * Failures gather in dealFailItemMaps for statisticFailItem to report, and recycle drops the
 * caches so the next call reloads them.
 */
package com.coloros.phoneclone.thirdPlugin.settingitems

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.coloros.foundation.BackupRestoreApplication
import com.coloros.foundation.utils.Logger
import com.coloros.foundation.utils.PairedDeviceInfo
import com.coloros.foundation.utils.StatisticsUtils
import com.coloros.foundation.utils.StorageUtils
import com.coloros.foundation.utils.VersionUtils
import com.coloros.phoneclone.common.AlbumLoader
import com.coloros.phoneclone.utils.BrandUtils
import com.heytap.compat.os.OsUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

/**
 * One shared instance holds the cached config strings, the parsed local map and the brand list, so
 * every caller sees the same caches until recycle clears them.
 */
class ThirdSettingItemsManager {

    /**
     * The application context is used for asset access, the content resolver, the storage
     * directory and statistics, so it outlives any single screen.
     */
    private val context: Context = BackupRestoreApplication.getAppContext()
    private val settingItemConfigParser = SettingItemConfigParser()
    /**
     * Cached raw local config; null or empty means "not loaded yet", so a failed load is retried
     * on the next access.
     */
    private var localPhoneSettingConfigString: String? = null
    /**
     * Cached raw config for the paired phone's brand, with the same retry-on-empty rule as the
     * local string.
     */
    private var thirdPhoneSettingConfigString: String? = null
    /**
     * Parsed local config keyed by setting-item unique id; an empty map is treated as "not parsed
     * yet" by both lazy loaders.
     */
    private val localPhoneSettingConfigMap = mutableMapOf<Int, SettingItemEntity>()
    /**
     * Encoded paired brands the feature accepts; addSupportBrand keeps it free of duplicates.
     */
    private val supportPairedBrands = mutableListOf<String>()

    companion object {
        private const val TAG = "SettingItemsManager"
        // Third-party asset configs live in this folder, so a third-party asset path is
        // "third_phone_config/apps_<encoded brand>_setting_items_config.xml". The local one is
        // "apps_local_phone_setting_items_config.xml" at the assets root.
        private const val THIRD_PHONE_SETTING_CONFIG_FILE_FOLDER = "third_phone_config"
        private const val PAIRED_PHONE_SETTING_ITEMS_CONFIG_PREFIX = "apps_"
        private const val PAIRED_PHONE_SETTING_ITEMS_CONFIG_SUFFIX = "_setting_items_config"
        private const val LOCAL_PHONE_SETTING_ITEMS_CONFIG = "apps_local_phone_setting_items_config"
        // Reason codes stored in ThirdSettingItemDealFailStatistics and sent as fail_reason_type
        // by statisticFailItem.
        private const val STATISTIC_RESULT_NONE = 0
        private const val STATISTIC_RESULT_FAIL = -1
        private const val STATISTIC_RESULT_NOT_ADAPTED = -2 // 设置项未适配
        private const val STATISTIC_RESULT_SETTING_NAME_NOT_EXIST = 1
        private const val STATISTIC_RESULT_SUCCESS = 2

        // The holder object is initialised on first access, so the instance is created on the
        // first getInstance call.
        @JvmStatic
        fun getInstance(): ThirdSettingItemsManager = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = ThirdSettingItemsManager()
    }

    /**
     * Filled by restoreToSettingProvider, keyed by unique id, so a later failure for the same id
     * replaces the earlier entry. Key 0 is used when no item could be adapted at all.
     */
    val dealFailItemMaps = hashMapOf<Int, ThirdSettingItemDealFailStatistics>()

    /**
     * Checks run in a fixed order and stop at the first failure: OS range, SDK range, the flag on
     * both devices, then the brand. For example, with default bounds, SDK 29 fails because the
     * minimum is Build.VERSION_CODES.R (30).
     */
    fun isFunctionEnabled(checkBrand: Boolean = false, checkVersionFlag: Boolean = true): Boolean {
        // the third setting items function flag is bit 0x800
        fun PairedDeviceInfo?.hasFlag(): Boolean {
            // A null device info counts as lacking the flag. Infix and binds tighter than ==, so
            // the mask is applied before the comparison.
            return this != null && this.flags and 0x800 == 0x800
        }

        // os version
        val currentOsVersion = OsUtils.currentOsVersion()
        // Bounds are inclusive and come from the mutable properties declared at the end of the
        // class, so callers can narrow them before calling.
        if (currentOsVersion < enableMinOsVersion || currentOsVersion > enableMaxOsVersion) {
            Logger.i(TAG, "os version not supported! version:$currentOsVersion")
            return false
        }

        // sdk version
        val currentSdkVersion = Build.VERSION.SDK_INT
        if (currentSdkVersion < enableMinSdkVersion || currentSdkVersion > enableMaxSdkVersion) {
            Logger.i(TAG, "sdk version not supported! version:$currentSdkVersion")
            return false
        }

        // version flag
        if (checkVersionFlag) {
            // Both the paired device and this device must carry the flag; either one missing
            // disables the feature.
            if (!VersionUtils.getPairedVersion().hasFlag() || !VersionUtils.getVersion().hasFlag()) {
                Logger.i(TAG, "version flag not supported! flag:${VersionUtils.getVersion().flags}")
                return false
            }
        }

        // brand
        if (checkBrand) {
            // The local config is loaded and parsed before the brand list is consulted, so the
            // check runs after that parsing has happened.
            initLocalSettingConfigMap()
            val brandBase64Code = BrandUtils.encodeBrand(VersionUtils.getPairedVersion().brand, true, true)
            // The brand comparison uses the same encoding that builds config file names, so
            // entries in supportPairedBrands must be in that encoded form.
            if (supportPairedBrands.isEmpty() || !supportPairedBrands.contains(brandBase64Code)) {
                Logger.i(TAG, "brand not supported! brand:$brandBase64Code")
                return false
            }
        }
        return true
    }

    /**
     * Adding a brand that is already present does nothing, so repeated calls are harmless.
     */
    fun addSupportBrand(brandBase64Code: String) {
        if (!supportPairedBrands.contains(brandBase64Code)) {
            supportPairedBrands.add(brandBase64Code)
        }
    }

    /**
     * Each brand is followed by a separator, so ["a","b"] gives "a;b;" and an empty list gives "".
     */
    fun getSupportBrandString(): String {
        StringBuilder().run {
            supportPairedBrands.forEach {
                append(it)
                append(";")
            }
            Logger.i(TAG, "brandString:$this")
            return toString()
        }
    }

    private fun initLocalPhoneSettingConfigString() {
        // Returns early only when a non-empty string is cached; a previous null result is loaded
        // again.
        if (!localPhoneSettingConfigString.isNullOrEmpty()) {
            return
        }
        Logger.i(TAG, "initLocalPhoneSettingConfigString")
        val pairedBrand = VersionUtils.getPairedVersion().brand
        localPhoneSettingConfigString = try {
            // isThird is false here, so the asset reader does not throw on an empty paired brand
            // for the local config.
            val assetsConfigString = getSettingConfigStringFromAssets(pairedBrand, false)
            val rusConfigString = getSettingConfigStringFromRus(pairedBrand, false)
            val assetsVersion = settingItemConfigParser.parserConfigVersion(assetsConfigString)
            val rusVersion = settingItemConfigParser.parserConfigVersion(rusConfigString)
            Logger.i(TAG, "local config version:$assetsVersion, rus config version:$rusVersion")
            // The provider copy wins only when its version is strictly greater. With asset version
            // 3 and provider version 3, the asset string is kept.
            if (rusVersion > assetsVersion) ({
                rusConfigString
            })() else ({
                assetsConfigString
            })()
        } catch (e: Exception) {
            Logger.e(TAG, "initLocalPhoneSettingConfigString exception:$e")
            null
        }
    }

    private fun initThirdPhoneSettingConfigString() {
        if (!thirdPhoneSettingConfigString.isNullOrEmpty()) {
            return
        }
        val pairedBrand = VersionUtils.getPairedVersion().brand
        // Same selection as the local loader, but keyed by the paired brand. An empty brand makes
        // the asset reader throw, and the catch turns that into null.
        thirdPhoneSettingConfigString = try {
            val assetsConfigString = getSettingConfigStringFromAssets(pairedBrand, true)
            val rusConfigString = getSettingConfigStringFromRus(pairedBrand, true)
            val assetsVersion = settingItemConfigParser.parserConfigVersion(assetsConfigString)
            val rusVersion = settingItemConfigParser.parserConfigVersion(rusConfigString)
            Logger.i(TAG, "local third config version:$assetsVersion, rus config version:$rusVersion")
            if (rusVersion > assetsVersion) ({
                rusConfigString
            })() else ({
                assetsConfigString
            })()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Public entry point that triggers the lazy load; it may return null when neither source
     * produced a config.
     */
    fun getThirdPhoneSettingConfigString(): String? {
        initThirdPhoneSettingConfigString()
        return thirdPhoneSettingConfigString
    }

    private fun getLocalPhoneSettingConfigString(): String? {
        initLocalPhoneSettingConfigString()
        return localPhoneSettingConfigString
    }

    /**
     * Lazily parses the local string. If parsing yields nothing, the map stays empty and the next
     * call parses again.
     */
    private fun getLocalPhoneSettingConfigMap(): MutableMap<Int, SettingItemEntity> {
        if (localPhoneSettingConfigMap.isEmpty()) {
            val entities = settingItemConfigParser.parserConfig(getLocalPhoneSettingConfigString())
            localPhoneSettingConfigMap.putAll(entities)
        }
        return localPhoneSettingConfigMap
    }

    /**
     * Same lazy parse as getLocalPhoneSettingConfigMap, used by the brand check, which only needs
     * the side effect.
     */
    fun initLocalSettingConfigMap() {
        if (localPhoneSettingConfigMap.isNotEmpty()) {
            return
        }
        initLocalPhoneSettingConfigString()
        localPhoneSettingConfigMap.putAll(settingItemConfigParser.parserConfig(localPhoneSettingConfigString))
    }

    /**
     * get local or paired phone setting config from assets file
     * @param pairedBrand pairedDeviceInfo.brand
     */
    private fun getSettingConfigStringFromAssets(pairedBrand: String, isThird: Boolean): String? {
        // parse local phone setting. need not paired brand or model.
        if (isThird && TextUtils.isEmpty(pairedBrand)) {
            // This throw happens before the try block, so it reaches the caller; both init loaders
            // catch it and cache null.
            throw IllegalArgumentException("get local config, pairedBrand is empty when parser paired phone!")
        }
        val fileName = if (isThird) {
            val configName = PAIRED_PHONE_SETTING_ITEMS_CONFIG_PREFIX +
                    BrandUtils.encodeBrand(pairedBrand, true, true) + PAIRED_PHONE_SETTING_ITEMS_CONFIG_SUFFIX
            THIRD_PHONE_SETTING_CONFIG_FILE_FOLDER + File.separator + configName + ".xml"
        } else {
            "$LOCAL_PHONE_SETTING_ITEMS_CONFIG.xml"
        }
        Logger.i(TAG, "getSettingConfigFromAssets, name:$fileName")

        return try {
            val stringBuffer = StringBuffer()
            // Lines are joined without their terminators, because readLine strips them, so the XML
            // arrives as one line. A missing asset is caught below and yields null.
            context.assets.open(fileName).use { stream ->
                BufferedReader(InputStreamReader(stream)).use { reader ->
                    var readLine: String? = reader.readLine()
                    while (readLine != null) {
                        stringBuffer.append(readLine)
                        readLine = reader.readLine()
                    }
                }
            }
            stringBuffer.toString()
        } catch (e: Exception) {
            Logger.e(TAG, "get setting config from assets exception. e:$e")
            null
        }
    }

    /**
     * get local or paired phone setting config from the rom update provider,
     * or from a local file in debug mode.
     * @param pairedBrand pairedDeviceInfo.brand
     */
    @Throws(IOException::class)
    private fun getSettingConfigStringFromRus(pairedBrand: String, isThird: Boolean): String? {
        // Same empty-brand precondition as the asset reader, checked before either source is
        // tried.
        if (isThird && TextUtils.isEmpty(pairedBrand)) {
            throw IllegalArgumentException("get rus config, pairedBrand is empty when parser paired phone!")
        }
        var fileName = LOCAL_PHONE_SETTING_ITEMS_CONFIG

        // When AlbumLoader.isDebug is set, the config comes from an XML file in the app storage
        // directory instead of the provider.
        return if (AlbumLoader.isDebug) {
            if (isThird) {
                fileName = PAIRED_PHONE_SETTING_ITEMS_CONFIG_PREFIX +
                        BrandUtils.encodeBrand(pairedBrand, true, true) + PAIRED_PHONE_SETTING_ITEMS_CONFIG_SUFFIX
            }
            Logger.i(TAG, "getSettingConfigFromDebugRus, name:$fileName")
            try {
                val stringBuffer = StringBuffer()
                // The path is the storage directory plus the config name plus ".xml". The same
                // name rules apply as for assets, but with no subfolder.
                FileInputStream(
                    "${StorageUtils.getDir(context)}${File.separator}$fileName" + ".xml"
                ).use { stream ->
                    BufferedReader(InputStreamReader(stream)).use { reader ->
                        var readLine: String? = reader.readLine()
                        while (readLine != null) {
                            stringBuffer.append(readLine)
                            readLine = reader.readLine()
                        }
                    }
                }
                stringBuffer.toString()
            } catch (e: FileNotFoundException) {
                Logger.e(TAG, "initialize debug mode but not file:$fileName, use assets xml.")
                // A missing debug file falls back to the assets copy. Other IO errors leave this
                // method, as the @Throws declares.
                getSettingConfigStringFromAssets(pairedBrand, isThird)
            }
        } else {
            // Only the second column, "xml", is read below; "version" is requested but not used
            // here.
            val columns = arrayOf("version", "xml")
            if (isThird) {
                // The provider filter name keeps only lowercase letters and underscores. For
                // example, an encoded brand of "Ab1=" yields "apps_b_setting_items_config".
                fileName = (PAIRED_PHONE_SETTING_ITEMS_CONFIG_PREFIX +
                        BrandUtils.encodeBrand(pairedBrand, true, true) + PAIRED_PHONE_SETTING_ITEMS_CONFIG_SUFFIX)
                    .replace("[^a-z_]".toRegex(), "")
            }
            Logger.i(TAG, "getSettingConfigFromRus, name:$fileName")
            try {
                val rusUri = Uri.parse(
                    "content://com.nearme.romupdate.provider.db/update_list"
                )
                // The filter value is embedded in double quotes in the selection, with no
                // selection arguments.
                val where = "filtername=\"$fileName\""

                // A null cursor, an empty cursor or any exception all yield null, which the
                // caller's version parse then has to handle.
                context.contentResolver.query(
                    rusUri, columns, where, null, null
                )?.use { cursor ->
                    // column 1 is "xml"
                    if (cursor.count > 0 && cursor.moveToFirst()) {
                        // Index 1 matches "xml" because it is the second entry of the projection
                        // array.
                        cursor.getString(1)
                    } else null
                }
            } catch (e: Exception) {
                Logger.e(TAG, "get setting config from rus exception. e:$e")
                null
            }
        }
    }

    /**
     * save setting result to setting provider.
     */
    fun restoreToSettingProvider(resultEntityList: ArrayList<ThirdSettingItemResultEntity>): Boolean {
        // init dealFailItemMaps.
        dealFailItemMaps.clear()

        // An empty list counts as success and leaves dealFailItemMaps empty.
        if (resultEntityList.isEmpty()) {
            Logger.e(TAG, "restoreToSettingProvider, result entity list is empty!")
            return true
        }

        // This is where the local config is loaded on first use; an empty map means no item can be
        // adapted.
        val localConfigMap = getLocalPhoneSettingConfigMap()
        if (localConfigMap.isEmpty()) {
            Logger.e(TAG, "restoreToSettingProvider, local config map is empty!")
            val statisticsFailItem = ThirdSettingItemDealFailStatistics(
                0, STATISTIC_RESULT_NOT_ADAPTED, "None item adapted!"
            )
            // A single entry under id 0 stands for "nothing adapted", and the restore is reported
            // as failed.
            dealFailItemMaps.put(0, statisticsFailItem)
            return false
        }
        Logger.i(
            TAG, "restoreToSettingProvider, result size:${resultEntityList.size}, " +
                "localConfigSize:${localPhoneSettingConfigMap.size}"
        )
        Logger.i(TAG, "restoreToSettingProvider, result:$resultEntityList")

        // 走到这里，localPhoneSettingConfig已经初始化并且有数据
        var finalResult = true
        // write to setting provider
        for (result in resultEntityList) {
            // find config item
            val settingItemEntity = localConfigMap[result.mUniqueId]
            if (settingItemEntity != null) {
                var writeResult = true
                // check sdk version
                var isVersionMatch = false
                // Every support block whose version matches is written, not just the first. Each
                // setting item in a block is written independently.
                for (versions in settingItemEntity.mSupportInfo) {
                    if (ThirdSettingItemUtils.isVersionMatched(versions)) {
                        isVersionMatch = true
                        // write to setting provider
                        for (item in versions.mSettingItems) {
                            // write setting
                            try {
                                // A false return and a thrown exception are both recorded as
                                // STATISTIC_RESULT_FAIL; the exception case also stores its
                                // message.
                                writeResult = writeResultToSettingProvider(context, result, item)
                                if (!writeResult) {
                                    val statisticsFailItem = ThirdSettingItemDealFailStatistics(
                                        result.mUniqueId, STATISTIC_RESULT_FAIL, ""
                                    )
                                    dealFailItemMaps.put(result.mUniqueId, statisticsFailItem)
                                }
                            } catch (e: Exception) {
                                val statisticsFailItem = ThirdSettingItemDealFailStatistics(
                                    result.mUniqueId, STATISTIC_RESULT_FAIL, "exception:${e.message}"
                                )
                                dealFailItemMaps.put(result.mUniqueId, statisticsFailItem)
                                writeResult = false
                            }
                            if (!writeResult) {
                                Logger.i(
                                    TAG, "restoreToSettingProvider, write setting result:$writeResult," +
                                        " resultEntity:$result, item:$item"
                                )
                            }
                            // update writeResult
                            finalResult = finalResult and writeResult
                        }
                    } else {
                        Logger.i(
                            TAG, "restoreToSettingProvider, version not matched. id:${result.mUniqueId}," +
                                " version:$versions)"
                        )
                    }
                }
                // Recorded only when no support block matched at all. A match after an earlier
                // mismatch clears the need for this entry.
                if (!isVersionMatch) {
                    val statisticsFailItem = ThirdSettingItemDealFailStatistics(
                        result.mUniqueId, STATISTIC_RESULT_NOT_ADAPTED, "version not matched"
                    )
                    dealFailItemMaps.put(result.mUniqueId, statisticsFailItem)
                }
            } else {
                Logger.e(
                    TAG, "restoreToSettingProvider, do not support this setting item." +
                        " id:${result.mUniqueId}"
                )
                // The received id has no entry in this phone's config, so it cannot be written.
                val statisticsFailItem = ThirdSettingItemDealFailStatistics(
                    result.mUniqueId, STATISTIC_RESULT_NOT_ADAPTED, "id not found in new phone"
                )
                dealFailItemMaps.put(result.mUniqueId, statisticsFailItem)
            }
        }
        return finalResult
    }

    /**
     * write result to setting provider. only when get write true, will return true.
     */
    private fun writeResultToSettingProvider(
        context: Context, result: ThirdSettingItemResultEntity, item: SettingItemEntity.SupportVersions.SettingItem
    ): Boolean {
        var finalResult = false
        // Without a map table name, the received value is written as-is once its type matches the
        // config.
        if (result.mResultEntity.mValueMapTableName.isNullOrEmpty()) {
            // The type comparison ignores case, so "int" and "INT" match.
            if (!result.mResultEntity.mValueType.equals(item.mValueType, true)) {
                throw IllegalArgumentException(
                    "value type not matched. result id:${result.mUniqueId}," +
                        " result valueType:${result.mResultEntity.mValueType}, configValueType:${item.mValueType}"
                )
            }
            // do not verify mDependentSettingKey and mDependentValue

            if (TextUtils.isEmpty(item.mName) || TextUtils.isEmpty(result.mResultEntity.mValue)) {
                throw IllegalArgumentException(
                    "config name or result value is empty. result id:${result.mUniqueId}," +
                        " configName:${item.mName}"
                )
            }

            finalResult = ThirdSettingItemUtils.writeSetting(
                context, result.mUniqueId, item.mName!!, item.mCategory!!, result.mResultEntity.mValue!!
            )
        } else {
            // check table name
            val valueMapTableMap = item.mValueMapTable[result.mResultEntity.mValueMapTableName!!]
            if (valueMapTableMap != null) {
                // Initialized value false
                finalResult = false
                var isMapItemFound = false

                // The loop does not stop at the first match. If several entries match, each is
                // written and the last one's outcome is returned.
                for (mapItemEntity in valueMapTableMap) {
                    if (mapItemEntity.value.mMapName == result.mResultEntity.mValue) {
                        // continue write
                        if (TextUtils.isEmpty(item.mName) || TextUtils.isEmpty(mapItemEntity.value.mMapValue)) {
                            throw IllegalArgumentException(
                                "config name or result value is empty 2. result id:${result.mUniqueId}," +
                                    " configName:${item.mName}"
                            )
                        }
                        isMapItemFound = true
                        if (mapItemEntity.value.mDependentSettingKey != null) {
                            // A dependent setting must be written first. Its config comes from the
                            // item's dependent map, looked up by the entry's dependent key.
                            val dependentSettingItem = item.mDependentSettingItemMap[mapItemEntity.value.mDependentSettingKey!!]
                            if (dependentSettingItem != null) {
                                // prepared all data, write dependent setting.
                                val dependentResult = ThirdSettingItemResultEntity(
                                    result.mUniqueId,
                                    "dep_${result.mDesc}",
                                    ThirdSettingItemResultEntity.ResultValueEntity(
                                        dependentSettingItem.mValueType!!,
                                        if (dependentSettingItem.mValueMapTable.isNullOrEmpty()) null
                                        else dependentSettingItem.mValueMapTable.iterator().next().key,
                                        mapItemEntity.value.mDependentValue
                                    )
                                )
                                // The recursion applies the same rules to the dependent item,
                                // including its own map lookup and any further dependency.
                                finalResult = writeResultToSettingProvider(
                                    context, dependentResult, dependentSettingItem
                                )

                                // The main setting is written only when the dependent write
                                // succeeded, so a failed dependency leaves the main setting
                                // untouched.
                                finalResult = if (finalResult) {
                                    ThirdSettingItemUtils.writeSetting(
                                        context, result.mUniqueId, item.mName!!, item.mCategory!!,
                                        mapItemEntity.value.mMapValue!!
                                    )
                                } else {
                                    Logger.e(TAG, "writeResultToSettingProvider, write dependent fail! name:${dependentSettingItem.mName}")
                                    false
                                }
                            } else {
                                throw IllegalArgumentException(
                                    "can not find dependent item. id:${result.mUniqueId}," +
                                        " key:${mapItemEntity.value.mDependentSettingKey}"
                                )
                            }
                        } else {
                            finalResult = ThirdSettingItemUtils.writeSetting(
                                context, result.mUniqueId, item.mName!!, item.mCategory!!,
                                mapItemEntity.value.mMapValue!!
                            )
                        }

                        if (!finalResult) {
                            Logger.i(TAG, "writeResultToSettingProvider, write setting false! ${item.mName}")
                        }
                    }
                }
                // No entry matched the received value, so nothing was written and the result stays
                // false.
                if (!isMapItemFound) {
                    Logger.e(TAG, "writeResultToSettingProvider, can not found any mapItem! result:$result, itemConfig:${item.mName}")
                }
            } else {
                Logger.e(TAG, "writeResultToSettingProvider, can not get the value map table with name:${result.mResultEntity.mValueMapTableName}. result:$result")
                // 这里没有走到throw new IllegalArgumentException()，所以finalResult已经是false，可以不用赋值了。
            }
        }
        return finalResult
    }

    /**
     * Clears the caches and the brand list so the next access reloads the configs.
     * dealFailItemMaps is left as is.
     */
    fun recycle() {
        localPhoneSettingConfigMap.clear()
        supportPairedBrands.clear()
        thirdPhoneSettingConfigString = null
        localPhoneSettingConfigString = null
    }

    /**
     * Records one event with the paired brand and model and this phone's model.
     */
    fun statisticThirdSettingItemUnselectedInOldPhone() {
        val info = hashMapOf<String, String>()
        info["old_phone_brand"] = VersionUtils.getPairedVersion().brand
        info["old_phone_model"] = VersionUtils.getPairedVersion().model
        info["new_phone_model"] = VersionUtils.getVersion().model
        StatisticsUtils.recordEvent(
            context, "third_setting_clone_unselected", info
        )
    }

    /**
     * statistic fail item.
     * @param isNew true. new phone write fail item.
     *              false. old phone fail item.
     * @param failItemMap fail item map.
     */
    fun statisticFailItem(isNew: Boolean, failItemMap: HashMap<Int, ThirdSettingItemDealFailStatistics>) {
        // An empty map records nothing.
        if (failItemMap.isEmpty()) {
            return
        }

        Logger.i(TAG, "fail item. isNew:$isNew, size:${failItemMap.size}")

        // The event name tells whether the failures came from writing on the new phone or reading
        // on the old one.
        val eventType = if (isNew) {
            "third_setting_clone_new_phone_write_fail_item"
        } else {
            "third_setting_clone_old_phone_read_fail_item"
        }

        // One event is sent per failed item, each carrying the device models and the paired brand.
        // A null message is sent as "".
        for ((_, v) in failItemMap) {
            StatisticsUtils.recordEvent(
                context, eventType, linkedMapOf<String, String>().apply {
                    put("setting_item_unique_id", "${v.mUniqueId}")
                    put("fail_reason_type", "${v.mFailReasonType}")
                    put("fail_reason_msg", "${v.mFailReasonMsg ?: ""}")
                    put("new_phone_model", VersionUtils.getVersion().model)
                    put("old_phone_model", VersionUtils.getPairedVersion().model)
                    put("old_phone_brand", VersionUtils.getPairedVersion().brand)
                }
            )
        }
    }

    /**
     * Inclusive bounds used by isFunctionEnabled. The maximums default to Integer.MAX_VALUE, so
     * only the minimums restrict the range unless callers change them.
     */
    var enableMinOsVersion: Int = OsUtils.MIN_VERSION
    var enableMaxOsVersion: Int = Integer.MAX_VALUE
    /**
     * The default minimum SDK is Build.VERSION_CODES.R.
     */
    var enableMinSdkVersion: Int = Build.VERSION_CODES.R
    var enableMaxSdkVersion: Int = Integer.MAX_VALUE
}
