/*
 * Keeps two maps of Feature objects keyed by class simple name, one for this device and one for
 * the paired device. init clears both and fills the local map. getFeatureConfig sends the local
 * map as JSON with every comma swapped for a dash, and setFeatureConfig reverses the swap and
 * parses the peer's JSON into the paired map. hasFeature needs a key in both maps, so it reports
 * support only after init and setFeatureConfig have both run.
 */
package com.oplus.melsaren.feature

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * 功能开关配置
 *  - 配对时，端侧互相交换配置信息，用于判断双方是否都支持某功能。
 */
object FeatureConfig {

    const val TAG: String = "FeatureConfig"
    /**
     * Every "," in outgoing JSON becomes "-" and is turned back on receipt, so a "-" inside any
     * value arrives as ",".
     */
    const val REGULAR: String = ","
    const val SUB_REGULAR: String = "-"
    private val mGson: Gson = Gson()

    // 本地角色功能开关配置
    private var mLocalFeatureConfig: HashMap<String, Feature> = HashMap()

    // 配对角色功能开关配置
    private var mPairedFeatureConfig: HashMap<String, Feature> = HashMap()

    // 功能开关配置类型   本地（0）  配对对端（1）
    const val TYPE_LOCAL: Int = 0
    const val TYPE_PAIRED: Int = 1

    @JvmStatic
    fun addFeature(feature: Feature) { // only work at local feature config
        // The key is the runtime class simple name, such as "CryptoFeature"; adding the same
        // object again only overwrites its entry.
        mLocalFeatureConfig[feature.javaClass.simpleName] = feature // get(key) 比如 get("RandomPortFeature")
    }

    /**
     * 清空本地与配对端的功能开关配置
     */
    @JvmStatic
    fun clearFeatureConfig() {
        BackupLogger.d(TAG, "clearFeatureConfig")
        mLocalFeatureConfig.clear()
        mPairedFeatureConfig.clear()
        // Also empties the port table held in RandomPortFeature.value, so an old table is not sent
        // with the next config.
        RandomPortFeature.clear()
    }

    @JvmStatic
    fun getFeature(type: Int, key: String): Feature? {
        when (type) {
            TYPE_LOCAL -> return mLocalFeatureConfig[key]
            TYPE_PAIRED -> return mPairedFeatureConfig[key]
        }
        // An unknown type, like a missing key, yields null.
        return null
    }

    @JvmStatic
    fun getFeatureConfig(): String? {
        var sendCloud: String? = null
        runCatching {
            // For example, {"ApkUpdateFeature":{"value":"1"},"CodeBookFeature":{"value":"1"}} is
            // sent as {"ApkUpdateFeature":{"value":"1"}-"CodeBookFeature":{"value":"1"}}.
            sendCloud = mGson.toJson(mLocalFeatureConfig).replace(REGULAR, SUB_REGULAR) // toJson 默认忽略null
        }.onFailure {
            // After any exception, sendCloud stays null and null is returned.
            BackupLogger.e(TAG, "getFeatureConfig error:$it")
        }
        BackupLogger.dObjectNotEncrypt(TAG, "getFeatureConfig: $sendCloud")
        return sendCloud
    }

    /**
     * 旧版本 BLE 连接使用的功能开关配置，只包含部分功能
     */
    @JvmStatic
    fun getFeatureConfigForBleConnVersion1(): String? {
        var featureConfig: String? = null

        // This fixed five-feature subset is built straight from the singletons, so it ignores
        // init, removeFeature and the OptimizeAppFeature condition.
        val featureConfigMap = HashMap<String, Feature>()
        featureConfigMap[RandomPortFeature.javaClass.simpleName] = RandomPortFeature
        featureConfigMap[CryptoFeature.javaClass.simpleName] = CryptoFeature
        featureConfigMap[ClonerSystemFeature.javaClass.simpleName] = ClonerSystemFeature
        featureConfigMap[QuickSetupFeature.javaClass.simpleName] = QuickSetupFeature
        featureConfigMap[CodeBookFeature.javaClass.simpleName] = CodeBookFeature

        runCatching {
            featureConfig = mGson.toJson(featureConfigMap).replace(REGULAR, SUB_REGULAR) // toJson 默认忽略null
        }.onFailure {
            BackupLogger.e(TAG, "getFeatureConfigForBleConnVersion1 error:$it")
        }
        BackupLogger.dObjectNotEncrypt(TAG, "getFeatureConfigForBleConnVersion1: $featureConfig")
        return featureConfig
    }

    @JvmStatic
    fun hasFeature(feature: Feature): Boolean {
        // Returns true only when the class name is a key in both maps; the peer's value is never
        // compared.
        return mLocalFeatureConfig.containsKey(feature::class.java.simpleName) && mPairedFeatureConfig.containsKey(
            feature::class.java.simpleName
        )
    }

    /**
     * 初始化本地功能开关配置
     */
    @JvmStatic
    fun init() {
        BackupLogger.d(TAG, "init")
        // Clearing also empties the paired map, so setFeatureConfig must run again after a
        // re-init.
        clearFeatureConfig()

        addFeature(RandomPortFeature)
        addFeature(AllAndroidDataFeature)
        addFeature(CryptoFeature)
        addFeature(SimplifyTransferAppFeature)
        addFeature(ClonerSystemFeature)
        if (SdkVersionUtils.isAndroid12OrLater() && !DeviceUtilCompat.getInstance()
                .isDeviceEncrypted()
        ) {
            // 仅在 A12 及以上且设备未加密时启用应用优化
            addFeature(OptimizeAppFeature)
        }
        addFeature(QuickSetupFeature)
        addFeature(CodeBookFeature)
        addFeature(PreCacFeature)
        addFeature(PrivacyDataFeature)
        addFeature(DowngradePluginFeature)
        addFeature(LivePhotoFeature)
        addFeature(ApkUpdateFeature)
        addFeature(ExtremeSpeed)
        addFeature(IOSNoteFeature)
        addFeature(BlacklistFeature)
        addFeature(BrineToAppFeature)
    }

    @JvmStatic
    fun removeFeature(feature: Feature) { // only work at local feature config
        // Changes only the local map; a paired entry stays, but hasFeature then returns false.
        mLocalFeatureConfig.remove(feature::class.java.simpleName)
    }

    @JvmStatic
    fun setFeatureConfig(jsonString: String?): Boolean {
        BackupLogger.dObjectNotEncrypt(TAG, "setFeatureConfig jsonString: $jsonString")
        jsonString ?: return false // 空值返回false
        // Undoes the sender's comma-to-dash swap before parsing.
        val result = jsonString.replace(SUB_REGULAR, REGULAR)
        mPairedFeatureConfig = try {
            // Parsed entries are plain Feature instances that hold the peer's values, not the
            // local singletons; a null parse becomes an empty map.
            mGson.fromJson<HashMap<String, Feature>>(
                result,
                object : TypeToken<HashMap<String, Feature>>() {}.type
            ) ?: HashMap()
        } catch (exception: JsonSyntaxException) {
            // Bad JSON replaces any earlier peer config with an empty map.
            BackupLogger.d(TAG, "JsonSyntaxException")
            HashMap()
        }
        if (mPairedFeatureConfig.isEmpty()) {
            BackupLogger.dObjectNotEncrypt(TAG, "setFeatureConfig mPairedFeatureConfig is empty")
            // Null, unparsable or empty input all return false.
            return false
        }
        val keys = mPairedFeatureConfig.keys
        val values = mPairedFeatureConfig.values
        BackupLogger.dObjectNotEncrypt(TAG, "setFeatureConfig mPairedFeatureConfig: keys[$keys] , values[$values]")
        return true
    }
}
