/*
 * Restores setting values received from another phone into this device's setting provider, using
 * an XML configuration taken from bundled assets or from a ROM update list, whichever reports the
 * higher version. One shared instance caches the raw config strings and the parsed map from unique
 * item id to SettingItemEntity. restoreSettingItems fills that map on demand through
 * getItemConfigs. It then checks each received result against the configured version entries for
 * this device and writes every setting item through writeResultToSettingProvider, collecting
 * per-id failures in failStatistics. isDeviceSupported gates the feature on OS and SDK ranges, a
 * version flag on both phones and an optional brand list, and the report methods send failure or
 * unselected-item statistics events built from both phones' identities.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic
import app.clone.stats.DcsEventUtil
import app.clone.stats.PathConstants

/**
 * Its state is shared by every caller of getInstance, so caches and version bounds persist between
 * restores until reset or the setters change them.
 */
class SettingItemsRestoreManager {
    companion object {
        private const val TAG = "SettingItemsRestoreManager"

        /**
         * Used as the ROM update list filter name and as the debug file name for the local-phone
         * config; the assets path writes the same name with ".xml" as a literal.
         */
        private const val LOCAL_CONFIG_NAME = "apps_local_phone_setting_items_config"

        // Bit 0x800 of the OS flag marks support for setting item cloning.
        fun supportsVersionFlag(version: Version?): Boolean {
            // A null version counts as unsupported, and only that single bit is tested, so other
            // flag bits are ignored.
            return version != null && (version.osFlag and 0x800) == 0x800
        }

        @JvmStatic
        fun getInstance(): SettingItemsRestoreManager {
            // The holder object is initialized on its first access, so the instance is created
            // lazily and only once by JVM class initialization.
            return SingletonHolder.manager
        }
    }

    @VisibleForTesting
    private val itemConfigs = mutableMapOf<Int, SettingItemEntity>()
    @VisibleForTesting
    private var localConfig: String? = null
    @VisibleForTesting
    private var thirdConfig: String? = null

    /**
     * Inclusive lower and upper bounds that isDeviceSupported checks against the OS version; the
     * defaults hold until setMinOsVersion or setMaxOsVersion change them, and the upper bound is
     * open by default.
     */
    private var minOsVersion = 19

    private var maxOsVersion = Int.MAX_VALUE

    /**
     * Inclusive bounds for Build.VERSION.SDK_INT in isDeviceSupported, with the same default and
     * setter rules as the OS bounds.
     */
    private var minSdkVersion = 30
    private var maxSdkVersion = Int.MAX_VALUE

    private val parser = SettingItemConfigParser()

    @VisibleForTesting
    private val supportedBrands = mutableListOf<String>()

    /**
     * Failures of the latest restore keyed by unique id; each id keeps only the last failure
     * recorded for it, and key 0 marks a restore where no config could be loaded.
     */
    private val failStatistics = HashMap<Int, ThirdSettingItemDealFailStatistics>()

    /**
     * Drops cached configs and brands so the next access reloads them; version bounds and
     * failStatistics are left as they are.
     */
    fun reset() {
        itemConfigs.clear()
        supportedBrands.clear()
        localConfig = null
        thirdConfig = null
    }

    @Suppress("ComplexMethod")
    fun restoreSettingItems(resultEntityList: ArrayList<ThirdSettingItemResultEntity>): Boolean {
        // Cleared first so the statistics describe only this call; an empty input then returns
        // true with nothing recorded.
        failStatistics.clear()
        if (resultEntityList.isEmpty()) {
            BackupLogger.w(TAG, "restoreToSettingProvider, result entity list is empty!")
            return true
        }
        val configMap = getItemConfigs()
        // An empty map means no config could be read or parsed, so the whole restore fails under
        // id 0 without looking at any result.
        if (configMap.isEmpty()) {
            BackupLogger.w(TAG, "restoreToSettingProvider, local config map is empty!")
            failStatistics[0] =
                ThirdSettingItemDealFailStatistics(
                    0,
                    -2,
                    "None item adapted!"
                )
            return false
        }
        BackupLogger.d(
            TAG,
            "restoreToSettingProvider, result size:" +
                resultEntityList.size +
                ", localConfigSize:" +
                itemConfigs.size
        )
        BackupLogger.d(TAG, "restoreToSettingProvider, result:$resultEntityList")
        // Starts true and is ANDed with every item write, so one failed write makes the result
        // false while the remaining items are still tried; unknown ids and version mismatches only
        // go to failStatistics and leave it unchanged.
        var restoreResult = true
        for (resultEntity in resultEntityList) {
            val itemConfig = configMap[resultEntity.mUniqueId]
            if (itemConfig != null) {
                var isSupport: Boolean
                val versionList = itemConfig.getSupportInfo()
                isSupport = false
                // Every matching version entry is written, not just the first: if two of three
                // entries match this device, the items of both are written and the third is only
                // logged.
                for (versionInfo in versionList) {
                    if (ThirdSettingItemUtils.isSupportedDevice(versionInfo)) {
                        isSupport = true
                    } else {
                        BackupLogger.d(
                            TAG,
                            "restoreToSettingProvider, version not matched. id:" +
                                resultEntity.mUniqueId +
                                ", version:" +
                                versionInfo +
                                ")"
                        )
                        continue
                    }
                    var writeResult = true
                    for (item in versionInfo.getSettingItems()) {
                        try {
                            // A false return and a thrown exception both record type -1 for the
                            // id; for exceptions, such as a type mismatch thrown by
                            // writeResultToSettingProvider, the message goes into the statistic.
                            writeResult =
                                writeResultToSettingProvider(
                                    BackupRestoreApplication.getAppContext(),
                                    resultEntity,
                                    item
                                )
                            if (!writeResult) {
                                failStatistics[resultEntity.mUniqueId] =
                                    ThirdSettingItemDealFailStatistics(
                                        resultEntity.mUniqueId,
                                        -1,
                                        "",
                                    )
                            }
                        } catch (e: Exception) {
                            writeResult = false
                            failStatistics[resultEntity.mUniqueId] =
                                ThirdSettingItemDealFailStatistics(
                                    resultEntity.mUniqueId,
                                    -1,
                                    "exception:" + e.message,
                                )
                        }
                        if (!writeResult) {
                            BackupLogger.d(
                                TAG,
                                "restoreToSettingProvider, write setting result:" +
                                    writeResult +
                                    ", resultEntity:" +
                                    resultEntity +
                                    ", item:" +
                                    item
                            )
                        }
                        restoreResult = restoreResult && writeResult
                    }
                }
                // Type -2 is recorded only when no version entry matched, and it replaces any
                // earlier statistic for that id.
                if (!isSupport) {
                    failStatistics[resultEntity.mUniqueId] =
                        ThirdSettingItemDealFailStatistics(
                            resultEntity.mUniqueId,
                            -2,
                            "version not matched"
                        )
                }
            } else {
                BackupLogger.w(
                    TAG,
                    "restoreToSettingProvider, do not support this setting item. id:" +
                        resultEntity.mUniqueId
                )
                failStatistics[resultEntity.mUniqueId] =
                    ThirdSettingItemDealFailStatistics(
                        resultEntity.mUniqueId,
                        -2,
                        "id not found in new phone"
                    )
            }
        }
        return restoreResult
    }

    fun setMaxOsVersion(version: Int) {
        maxOsVersion = version
    }

    fun setMaxSdkVersion(version: Int) {
        maxSdkVersion = version
    }

    fun setMinOsVersion(version: Int) {
        minOsVersion = version
    }

    fun setMinSdkVersion(version: Int) {
        minSdkVersion = version
    }

    fun setLocalConfig(config: String?) {
        localConfig = config
    }

    fun setThirdConfig(config: String?) {
        thirdConfig = config
    }

    /**
     * Sends one event per map entry, with the event name chosen by isNew; a null message is sent
     * as an empty string, and an empty map sends nothing.
     */
    fun reportFailItems(isNew: Boolean, failItemMap: HashMap<Int, ThirdSettingItemDealFailStatistics>) {
        if (failItemMap.isEmpty()) {
            return
        }
        BackupLogger.d(TAG, "fail item. isNew:$isNew, size:${failItemMap.size}")
        val wFailItem = if (isNew) "third_setting_clone_new_phone_write_fail_item" else "third_setting_clone_old_phone_read_fail_item"
        for (fail in failItemMap.entries) {
            val failValue = fail.value
            val uniqueInfo = LinkedHashMap<String, String>()
            uniqueInfo["setting_item_unique_id"] = failValue.mUniqueId.toString()
            uniqueInfo["fail_reason_type"] = failValue.mFailReasonType.toString()
            uniqueInfo["fail_reason_msg"] = failValue.mFailReasonMsg ?: ""
            uniqueInfo["new_phone_model"] = VersionUtils.getLocalVersion().model
            uniqueInfo["old_phone_model"] = VersionUtils.getPairedVersion().model
            uniqueInfo["old_phone_brand"] = VersionUtils.getPairedVersion().brandString
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), wFailItem, uniqueInfo)
        }
    }

    /**
     * Sends a single event that carries only the paired and local phone identities, with no item
     * data.
     */
    fun reportUnselectedItems() {
        val uniqueInfo = HashMap<String, String>()
        uniqueInfo["old_phone_brand"] = VersionUtils.getPairedVersion().brandString
        uniqueInfo["old_phone_model"] = VersionUtils.getPairedVersion().model
        uniqueInfo["new_phone_model"] = VersionUtils.getLocalVersion().model
        DcsEventUtil.reportCommon(
            BackupRestoreApplication.getAppContext(),
            "third_setting_clone_unselected",
            uniqueInfo
        )
    }

    /**
     * Takes one of two paths depending on whether the result names a value map table: without one
     * the raw value is written, with one the value is translated through that table; validation
     * failures throw IllegalArgumentException rather than return false, and restoreSettingItems
     * catches them.
     */
    fun writeResultToSettingProvider(
        context: Context,
        resultEntity: ThirdSettingItemResultEntity,
        itemConfig: SettingItemEntity.SupportVersion.SettingItem
    ): Boolean {
        val resultValue = resultEntity.mResultEntity ?: run {
            BackupLogger.w(TAG, "writeResultToSettingProvider, result is null")
            return false
        }
        var name: String? = null
        var valueString: String? = null
        // Direct mode compares types ignoring case, so "Int" against "int" passes; the config name
        // and the received value must then both be non-empty.
        if (resultValue.mValueMapTableName.isNullOrEmpty()) {
            val valueType = resultValue.mValueType
            if (!valueType.equals(itemConfig.getType(), ignoreCase = true)) {
                throw IllegalArgumentException(
                    "value type not matched. result id:" +
                        resultEntity.mUniqueId +
                        ", result valueType:" +
                        valueType +
                        ", configValueType:" +
                        itemConfig.getType()
                )
            }
            name = itemConfig.getName()
            valueString = resultValue.mValue
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(valueString)) {
                throw IllegalArgumentException(
                    "config name or result value is empty. result id:" +
                        resultEntity.mUniqueId +
                        ", configName:" +
                        itemConfig.getName()
                )
            }
            return ThirdSettingItemUtils.writeSetting(
                context,
                resultEntity.mUniqueId,
                name!!,
                itemConfig.getCategory()!!,
                valueString!!
            )
        }
        var success = false
        // The table name is non-null here because the isNullOrEmpty check above returned false.
        val currentValueMap = itemConfig.getValueMapTable().get(resultValue.mValueMapTableName!!)
        // A missing table is only logged, and the method returns false without throwing.
        if (currentValueMap == null) {
            BackupLogger.w(
                TAG,
                "writeResultToSettingProvider, can not get the value map table with name:" +
                    resultValue.mValueMapTableName +
                    ". result:" +
                    resultEntity
            )
        } else {
            var itemFound = false
            // Every entry whose name starts with the received value, case-sensitively, is written,
            // so success reflects the last match: value "1" matches entries named "1" and "10" and
            // both are written in turn; a null value acts as an empty prefix and matches every
            // entry.
            for (mapItem in currentValueMap.entries) {
                if (mapItem.value.getName().startsWith(resultValue.mValue ?: "", false)) {
                    itemFound = true
                    if (!TextUtils.isEmpty(itemConfig.getName()) &&
                        !TextUtils.isEmpty(mapItem.value.getValue())
                    ) {
                        // A dependent key means another setting must be written first; the main
                        // setting is written only if that dependent write succeeds.
                        val depKey = mapItem.value.getDepKey()
                        if (depKey != null) {
                            val dep = itemConfig.getDependentItemMap().get(depKey)
                            if (dep == null) {
                                throw IllegalArgumentException(
                                    "can not find dependent item. id:" +
                                        resultEntity.mUniqueId +
                                        ", key:" +
                                        mapItem.value.getDepKey()
                                )
                            }
                            // The synthetic result takes the dependent's type, the first key of
                            // its value map table as table name (null when empty, which sends the
                            // recursive call into direct mode) and the entry's dependent value,
                            // and keeps the original unique id so writes and logs stay tied to the
                            // item.
                            val depValue =
                                ThirdSettingItemResultEntity.ResultValueEntity(
                                    dep.getType()!!,
                                    dep.getValueMapTable().keys.firstOrNull(),
                                    mapItem.value.getDepValue()
                                )
                            val depResultEntity =
                                ThirdSettingItemResultEntity(
                                    resultEntity.mUniqueId,
                                    "dep_" + resultEntity.mDesc,
                                    depValue
                                )
                            success = writeResultToSettingProvider(context, depResultEntity, dep)
                            if (success) {
                                success =
                                    ThirdSettingItemUtils.writeSetting(
                                        context,
                                        resultEntity.mUniqueId,
                                        itemConfig.getName()!!,
                                        itemConfig.getCategory()!!,
                                        mapItem.value.getValue()!!
                                    )
                            } else {
                                BackupLogger.w(
                                    TAG,
                                    "writeResultToSettingProvider, write dependent fail! name:" +
                                        dep.getName()
                                )
                            }
                        } else {
                            success =
                                ThirdSettingItemUtils.writeSetting(
                                    context,
                                    resultEntity.mUniqueId,
                                    itemConfig.getName()!!,
                                    itemConfig.getCategory()!!,
                                    mapItem.value.getValue()!!
                                )
                        }
                        if (!success) {
                            BackupLogger.d(
                                TAG,
                                "writeResultToSettingProvider, write setting false! " +
                                    itemConfig.getName()
                            )
                        }
                    } else {
                        // An entry that matches but lacks a config name or target value throws, so
                        // later entries are not processed.
                        throw IllegalArgumentException(
                            "config name or result value is empty 2. result id:" +
                                resultEntity.mUniqueId +
                                ", configName:" +
                                itemConfig.getName()
                        )
                    }
                }
            }
            // With no matching entry nothing is written and false is returned without throwing, so
            // restoreSettingItems records type -1 with an empty message.
            if (!itemFound) {
                name = itemConfig.getName()
                BackupLogger.w(
                    TAG,
                    "writeResultToSettingProvider, can not found any mapItem! result:" +
                        resultEntity +
                        ", itemConfig:" +
                        name
                )
            }
        }
        return success
    }

    /**
     * Keeps each code once, so adding a brand twice does not change getBrandString.
     */
    fun addSupportedBrand(brandBase64Code: String) {
        if (!supportedBrands.contains(brandBase64Code)) {
            supportedBrands.add(brandBase64Code)
        }
    }

    /**
     * Returns the live map, which the next restoreSettingItems call clears and refills.
     */
    fun getFailStatistics() = failStatistics

    fun getMaxOsVersion() = maxOsVersion

    fun getMaxSdkVersion() = maxSdkVersion

    fun getMinOsVersion() = minOsVersion

    fun getMinSdkVersion() = minSdkVersion

    /**
     * On first call, or whenever the cache is empty, loads the local config and parses it; same
     * effect as populateItemConfigs, but returns the map.
     */
    fun getItemConfigs(): Map<Int, SettingItemEntity> {
        if (itemConfigs.isEmpty()) {
            val localConfig = fetchLocalConfig()
            val itemConfigMap = parser.parseSettingItems(localConfig)
            itemConfigs.putAll(itemConfigMap)
        }
        return itemConfigs
    }

    fun getItemConfigMap() = itemConfigs

    /**
     * Loads only when nothing non-empty is cached, and returns null if loading failed.
     */
    fun fetchLocalConfig(): String? {
        loadLocalConfig()
        return localConfig
    }

    fun getLocalConfig() = localConfig

    /**
     * Third-plugin mode reads a paired-brand file under third_phone_config named with the
     * Base64-encoded brand, and otherwise the local file; an empty brand in that mode throws
     * before any read.
     */
    fun readConfigFromAssets(pairedBrand: String?, isV12ThirdPlugin: Boolean): String? {
        if (isV12ThirdPlugin && TextUtils.isEmpty(pairedBrand)) {
            throw IllegalArgumentException("get local config, pairedBrand is empty when parser paired phone!")
        }
        val fileName =
            if (isV12ThirdPlugin) {
                val brandName = MelsaRenMiscUtils.encodeBase64(pairedBrand, true, true)
                "third_phone_config${File.separator}apps_${brandName}_setting_items_config.xml"
            } else {
                "apps_local_phone_setting_items_config.xml"
            }
        BackupLogger.d(TAG, "getSettingConfigFromAssets, name:$fileName")
        var result: String? = null
        // Lines are joined without separators, so line breaks are dropped; any open or read
        // exception is logged and null is returned.
        try {
            result =
                BackupRestoreApplication.getAppContext().assets.open(fileName).use { input ->
                    BufferedReader(InputStreamReader(input)).use { br ->
                        val sb = StringBuffer()
                        var line: String? = null
                        while (true) {
                            line = br.readLine()
                            if (line == null) {
                                break
                            } else {
                                sb.append(line)
                            }
                        }
                        sb.toString()
                    }
                }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "get setting config from assets exception. e:$e")
        }
        return result
    }

    @Suppress("NestedBlockDepth")
    @Throws(IOException::class)
    fun readConfigFromRus(pairedBrand: String?, isV12ThirdPlugin: Boolean): String? {
        if (isV12ThirdPlugin && TextUtils.isEmpty(pairedBrand)) {
            throw IllegalArgumentException("get rus config, pairedBrand is empty when parser paired phone!")
        }
        // The normal path queries the ROM update list provider, while the debug flag reads a file
        // from the internal root directory instead.
        if (!RomUpdateListManager.DEBUG_RUS_TAG) {
            val projection = arrayOf("version", "xml")
            val config = if (isV12ThirdPlugin) {
                val brandName = MelsaRenMiscUtils.encodeBase64(pairedBrand, true, true)
                val bn = "apps_${brandName}_setting_items_config"
                // The filter name keeps only lowercase letters and underscores, so any other
                // characters of the encoded brand are removed from the query; the debug path below
                // does not strip them.
                bn.replace("[^a-z_]".toRegex(), "")
            } else {
                LOCAL_CONFIG_NAME
            }
            BackupLogger.d(TAG, "getSettingConfigFromRus, name:$config")
            var result: String? = null
            try {
                val uriString = ConstantCompat.getInstance().getRomUpdateListUri()
                val rusCursor = BackupRestoreApplication.getAppContext().contentResolver.query(
                    Uri.parse(uriString),
                    projection,
                    "filtername=\"$config\"",
                    null,
                    null
                )
                rusCursor?.use {
                    // Reads column 1, the "xml" entry of the projection, from the first row; a
                    // null cursor or no rows returns null, and query exceptions are logged and
                    // also give null.
                    if (it.count > 0 && it.moveToFirst()) {
                        result = it.getString(1)
                    }
                }
            } catch (e: Exception) {
                BackupLogger.w(TAG, "get setting config from rus exception. e:$e")
            }
            return result
        } else {
            var config = LOCAL_CONFIG_NAME
            if (isV12ThirdPlugin) {
                val brandName = MelsaRenMiscUtils.encodeBase64(pairedBrand, true, true)
                config = "apps_${brandName}_setting_items_config"
            }
            BackupLogger.d(TAG, "getSettingConfigFromDebugRus, name:$config")
            try {
                // Only FileNotFoundException falls back to assets; other IO errors during reading
                // propagate, as the @Throws declares.
                val ins = FileInputStream("${PathConstants.internalRootDir}${File.separator}$config.xml")
                return ins.use {
                    BufferedReader(InputStreamReader(ins)).use { br ->
                        val sb = StringBuffer()
                        var line: String? = null
                        while (true) {
                            line = br.readLine()
                            if (line == null) {
                                break
                            } else {
                                sb.append(line)
                            }
                        }
                        sb.toString()
                    }
                }
            } catch (e: FileNotFoundException) {
                BackupLogger.w(TAG, "initialize debug mode but not file:$config, use assets xml.")
            }
            return readConfigFromAssets(pairedBrand, isV12ThirdPlugin)
        }
    }

    /**
     * Each brand is followed by a semicolon, so ["a","b"] gives "a;b;" and an empty list gives an
     * empty string.
     */
    fun getBrandString(): String {
        with(StringBuilder()) {
            for (brand in supportedBrands) {
                append(brand)
                append(";")
            }
            BackupLogger.d(TAG, "brandString:$this")
            return this.toString()
        }
    }

    fun getSupportedBrands() = supportedBrands

    /**
     * Loads the paired-brand config on demand under the same caching rule as fetchLocalConfig.
     */
    fun fetchThirdConfig(): String? {
        loadThirdConfig()
        return thirdConfig
    }

    fun getThirdConfig() = thirdConfig

    /**
     * Does nothing when the cache is filled; otherwise it parses localConfig, which may still be
     * null if loading failed.
     */
    fun populateItemConfigs() {
        if (itemConfigs.isNotEmpty()) {
            return
        }
        loadLocalConfig()
        val configMap = parser.parseSettingItems(localConfig)
        itemConfigs.putAll(configMap)
    }

    /**
     * Returns early only when a non-empty string is cached; null or empty triggers a reload.
     */
    private fun loadLocalConfig() {
        localConfig?.let {
            if (it.isNotEmpty()) {
                return
            }
        }
        BackupLogger.d(TAG, "initLocalPhoneSettingConfigString")
        val pairedBrand = VersionUtils.getPairedVersion().brandString
        localConfig = try {
            // The !! throws when the paired brand is missing; that and any read error, including
            // IOException from the debug RUS path, is caught below and leaves localConfig null.
            val configStringA = readConfigFromAssets(pairedBrand!!, false)
            val configStringR = readConfigFromRus(pairedBrand, false)
            val configVersionA = parser.parseConfigVersion(configStringA)
            val configVersionR = parser.parseConfigVersion(configStringR)
            BackupLogger.d(
                TAG,
                "local config version:" +
                    configVersionA +
                    ", rus config version:" +
                    configVersionR
            )
            // The RUS copy wins only when strictly newer: assets at version 3 and RUS at 5 picks
            // RUS, and both at 3 keeps assets.
            if (configVersionR > configVersionA) configStringR else configStringA
        } catch (e: Exception) {
            BackupLogger.w(TAG, "initLocalPhoneSettingConfigString exception:$e")
            null
        }
    }

    private fun loadThirdConfig() {
        thirdConfig?.let {
            if (it.isNotEmpty()) {
                return
            }
        }
        val pairedBrand = VersionUtils.getPairedVersion().brandString
        thirdConfig = try {
            val configStringA = readConfigFromAssets(pairedBrand!!, true)
            val configStringR = readConfigFromRus(pairedBrand, true)
            val configVersionA = parser.parseConfigVersion(configStringA)
            val configVersionR = parser.parseConfigVersion(configStringR)
            BackupLogger.d(
                TAG,
                "local third config version:" +
                    configVersionA +
                    ", rus config version:" +
                    configVersionR
            )
            // The same newer-wins rule applies, but exceptions give null without being logged.
            if (configVersionR > configVersionA) configStringR else configStringA
        } catch (e: Exception) {
            null
        }
    }

    @Suppress("ReturnCount")
    fun isDeviceSupported(checkBrand: Boolean = false, checkVersion: Boolean = true): Boolean {
        val oslVersion = OSVersionCompat.getInstance().getOsVersion()
        if (oslVersion < minOsVersion || oslVersion > maxOsVersion) {
            BackupLogger.d(TAG, "os version not supported! version:$oslVersion")
            return false
        }
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion < minSdkVersion || sdkVersion > maxSdkVersion) {
            BackupLogger.d(TAG, "sdk version not supported! version:$sdkVersion")
            return false
        }
        if (checkVersion &&
            (
                !supportsVersionFlag(VersionUtils.getPairedVersion()) ||
                    !supportsVersionFlag(VersionUtils.getLocalVersion())
            )
        ) {
            BackupLogger.d(TAG, "version flag not supported! flag:${VersionUtils.getLocalVersion().osFlag}")
            return false
        }
        if (checkBrand) {
            // Loads and parses the local config before consulting supportedBrands; the paired
            // brand is encoded with the same Base64 options used for config file names.
            populateItemConfigs()
            val brand = MelsaRenMiscUtils.encodeBase64(VersionUtils.getPairedVersion().brandString, true, true)
            if (supportedBrands.isEmpty() || !supportedBrands.contains(brand)) {
                BackupLogger.d(TAG, "brand not supported! brand:$brand")
                return false
            }
        }
        return true
    }

    private object SingletonHolder {
        val manager = SettingItemsRestoreManager()
    }
}
