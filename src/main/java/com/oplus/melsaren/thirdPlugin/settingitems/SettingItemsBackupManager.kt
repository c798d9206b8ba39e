/*
 * Holds, as a single shared instance, the setting-item configuration used when reading settings
 * for a third-party phone backup, choosing between an XML bundled in assets for this device's
 * brand and a config received from the new phone. setSettingConfigOnNewPhone stores the received
 * brand list and config, and updateSettingItemConfigMap then keeps whichever config parses to the
 * higher version; loadConfigMap fills the map lazily if it is still empty. buildResultEntities
 * walks that map, reads each item's value and records failures in failStatistics, which
 * sendFailStatistics or getFailStatisticsJson report. brandList and settingItemConfigMap are
 * guarded by synchronizing on themselves, and reset clears both along with the received config.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import android.content.Context
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import com.google.gson.Gson
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class SettingItemsBackupManager {
    /**
     * Base64 form of Build.BRAND, used both to build the asset file name and as the prefix matched
     * in isBrandSupport.
     */
    private val brandCode: String =
        MelsaRenMiscUtils.encodeBase64(Build.BRAND, true, true)
    /**
     * Cache of the asset XML; once it is non-blank, readConfigXml returns it without opening the
     * asset again.
     */
    var xmlContent: String? = null
    /**
     * Decoded config received from the new phone; hasConfig treats null or empty as absent.
     */
    var config: String? = null
    private var context: Context = BackupRestoreApplication.getAppContext()
    val parser = SettingItemConfigParser()
    val settingItemConfigMap: MutableMap<Int, SettingItemEntity> = hashMapOf()

    val brandList: MutableList<String> = mutableListOf()
    /**
     * Cleared at the start of every buildResultEntities call and read without any lock.
     */
    val failStatistics = HashMap<Int, ThirdSettingItemDealFailStatistics>()

    /**
     * Monitor that isBrandSupport waits on while the new phone's config has not arrived.
     */
    private val lock = Object()

    companion object {
        const val TAG = "SettingItemsBackupManager"
        const val WAIT_TIMEOUT_MS = 300L

        @JvmStatic
        fun getInstance(): SettingItemsBackupManager {
            return SingletonHolder.instance
        }
    }

    /**
     * The holder delays creating the instance until getInstance first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private object SingletonHolder {
        val instance = SettingItemsBackupManager()
    }

    fun addBrand(brandBase64Code: String) {
        synchronized(brandList) {
            if (!brandList.contains(brandBase64Code)) {
                brandList.add(brandBase64Code)
            }
        }
    }

    /**
     * Returns an empty string rather than an empty JSON object when nothing failed.
     */
    fun getFailStatisticsJson(): String {
        return if (failStatistics.isNotEmpty()) {
            Gson().toJson(failStatistics)
        } else {
            ""
        }
    }

    /**
     * Lines are appended without separators, so line breaks are dropped: "<a>" and "<b/>" become
     * "<a><b/>". Any exception, such as no asset for this brand, is logged and yields null without
     * caching, so the next call tries again.
     */
    fun readConfigXml(): String? {
        if (!xmlContent.isNullOrBlank()) {
            return xmlContent
        }
        return try {
            val stringBuffer = StringBuffer()
            val filePath =
                "third_phone_config${File.separator}apps_${brandCode}_setting_items_config.xml"
            context.assets.open(filePath).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, "UTF-8")).use { bf ->
                    var line = bf.readLine()
                    while (line != null) {
                        stringBuffer.append(line)
                        line = bf.readLine()
                    }
                }
            }
            xmlContent = stringBuffer.toString()
            xmlContent
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "parser xml exception. e:$e")
            null
        }
    }

    /**
     * Returns the live map rather than a copy. The nested updateSettingItemConfigMap call locks
     * the same monitor again, which JVM monitors allow.
     */
    fun loadConfigMap(): Map<Int, SettingItemEntity> {
        synchronized(settingItemConfigMap) {
            if (settingItemConfigMap.isEmpty()) {
                updateSettingItemConfigMap(readConfigXml(), config)
            }
            return settingItemConfigMap
        }
    }

    /**
     * It waits only when asked to, when no config has arrived yet, and when not on the main
     * thread, so the main thread never blocks here. After at most 300 ms, or an
     * InterruptedException that is only logged, it checks regardless: the brand is supported when
     * any brandList entry starts with brandCode, ignoring case, and an empty list gives false.
     */
    fun isBrandSupport(waitForConfig: Boolean): Boolean {
        if (waitForConfig
            && !hasConfig()
            && Looper.getMainLooper().thread != Thread.currentThread()
        ) {
            synchronized(lock) {
                try {
                    BackupLogger.warn(TAG, "isBrandSupport, waiting new phone config")
                    lock.wait(WAIT_TIMEOUT_MS)
                } catch (e: InterruptedException) {
                    BackupLogger.warn(TAG, "onPreview exception. e = $e")
                }
            }
        }

        var bRet: Boolean
        synchronized(brandList) {
            bRet = brandList.any {
                it.startsWith(brandCode, ignoreCase = true)
            }
        }
        return bRet
    }

    fun hasConfig(): Boolean {
        return !TextUtils.isEmpty(config)
    }

    /**
     * Versions are tried in order; for each version that passes isSupportedDevice, its rows are
     * tried until one returns a non-null value, which is stored and ends the search for that item.
     * A supported version with no usable row still counts as adapted, so it adds no -2 record.
     * Once a row throws, result keeps its -1 record even if a later row or version succeeds.
     */
    fun buildResultEntities(map: Map<Int, SettingItemEntity>?): List<ThirdSettingItemResultEntity> {
        failStatistics.clear()
        if (map == null) {
            return emptyList()
        }
        val resultMap = HashMap<Int, ThirdSettingItemResultEntity>()
        map.forEach {
            val id = it.key
            val item = it.value
            var isAdapted = false
            var result: ThirdSettingItemDealFailStatistics? = null
            // One entity is reused for every row, and mResultEntity is overwritten on each
            // attempt.
            val entity = ThirdSettingItemResultEntity(id, item.description, null)
            // stop at the first supported version whose setting item yields a value
            versionLoop@ for (version in item.supportInfo) {
                if (ThirdSettingItemUtils.isSupportedDevice(version)) {
                    for (row in version.settingItems) {
                        try {
                            entity.mResultEntity =
                                ThirdSettingItemUtils.getSettingItemValue(
                                    context,
                                    item.settingItemId,
                                    row
                                )
                            if (entity.mResultEntity != null) {
                                resultMap[entity.mUniqueId] = entity
                                isAdapted = true
                                break@versionLoop
                            }
                            BackupLogger.debug(
                                TAG,
                                "get setting item value false! id:${item.settingItemId}, name:${row.name}"
                            )
                        } catch (e: Exception) {
                            BackupLogger.debug(
                                TAG,
                                "get setting item value exception! id:${item.settingItemId}, name:${row.name}, e:$e"
                            )
                            result = ThirdSettingItemDealFailStatistics(
                                item.settingItemId,
                                -1,
                                e.message
                            )
                            continue
                        }
                    }
                    // Reached when every row of a supported version threw or returned null; the
                    // loop goes on to the next version.
                    isAdapted = true
                } else {
                    BackupLogger.debug(
                        TAG,
                        "version not matched! id:${item.settingItemId}, desc:${item.description}, version:$version"
                    )
                }
            }
            // Code -2 means no version passed isSupportedDevice, including an empty supportInfo.
            if (!isAdapted) {
                BackupLogger.warn(TAG, "item not adapted, id: ${item.settingItemId}")
                result = ThirdSettingItemDealFailStatistics(
                    item.settingItemId,
                    -2,
                    ""
                )
            }
            result?.let {
                failStatistics[it.mUniqueId] = it
            }
        }
        // Order follows HashMap iteration of resultMap, not the order of the config.
        val list = mutableListOf<ThirdSettingItemResultEntity>()
        resultMap.forEach {
            list.add(it.value)
        }
        return list
    }

    /**
     * xmlContent is left untouched, so the asset is not read again after a reset.
     */
    fun reset() {
        config = null
        synchronized(brandList) {
            brandList.clear()
        }
        synchronized(settingItemConfigMap) {
            settingItemConfigMap.clear()
        }
    }

    /**
     * Nothing is sent when no failures are recorded or processor is null.
     */
    fun sendFailStatistics(processor: AbsMelsaRenPluginProcessor?) {
        if (failStatistics.isNotEmpty()) {
            processor?.onMessage(
                MessageFactory.INSTANCE.createCommand(
                    80001,
                    Gson().toJson(failStatistics)
                )
            )
        }
    }

    /**
     * args is read as [brand list, Base64 config]; an array that is too short throws, is caught,
     * and the method returns without changing any state.
     */
    fun setSettingConfigOnNewPhone(commandMessage: CommandMessage) {
        val args = commandMessage.args
        var brand: String? = null
        var config: String? = null
        try {
            if (args != null) {
                brand = args[0]
                config = args[1]
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "setSettingConfigOnNewPhone e:$e")
            return
        }
        // A null brand or an empty config aborts here, before brandList is touched.
        if (brand == null || TextUtils.isEmpty(config)) {
            BackupLogger.warn(TAG, "new phone config error! brand:$brand")
            return
        }

        // An empty brand clears the list, yet the config below is still applied.
        if (TextUtils.isEmpty(brand)) {
            synchronized(brandList) {
                brandList.clear()
                BackupLogger.warn(TAG, "receive brand is empty!")
            }
        } else {
            try {
                // The brand string is split on ";", so "x;y" replaces brandList with two entries,
                // "x" and "y".
                val array = brand.split(";").toTypedArray()
                val list = ArrayList<String>()
                for (b in array) {
                    list.add(b)
                }
                BackupLogger.debug(TAG, "receive brand:$list")
                synchronized(brandList) {
                    brandList.clear()
                    brandList.addAll(list)
                }
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "setSettingConfigOnNewPhone, paser brand config exception. e:$e")
            }
        }

        // A config already held is kept, so only the first received config is decoded and applied;
        // the local config shadows the field, which is written through this.config.
        if (!hasConfig()) {
            // if not exist, use config from new
            BackupLogger.debug(
                TAG,
                "receive config from new phone"
            )
            this.config = MelsaRenMiscUtils.decodeBase64(config, false)
            updateSettingItemConfigMap(readConfigXml(), this.config)
        }
    }

    /**
     * The phone config is used only when its parsed version is strictly higher, so a tie such as 3
     * against 3 keeps the local XML. The map is cleared and refilled under its lock, so readers
     * never see a mix of the two configs.
     */
    fun updateSettingItemConfigMap(localConfig: String?, phoneConfig: String?) {
        val configVersion = parser.parseConfigVersion(phoneConfig)
        val localVersion = parser.parseConfigVersion(localConfig)
        if (configVersion > localVersion) {
            synchronized(settingItemConfigMap) {
                settingItemConfigMap.clear()
                BackupLogger.debug(
                    TAG,
                    "updateSettingItemConfigMap, use new phone config. new:${configVersion}, local = $localVersion"
                )
                settingItemConfigMap.putAll(parser.parseSettingItems(phoneConfig))
            }
        } else {
            // local configuration by default
            synchronized(settingItemConfigMap) {
                settingItemConfigMap.clear()
                BackupLogger.debug(
                    TAG,
                    "updateSettingItemConfigMap, use local phone config. new:${configVersion}, local = $localVersion"
                )
                settingItemConfigMap.putAll(parser.parseSettingItems(localConfig))
            }
        }
    }
}
