/*
 * Holds the SDK's settings: the host application with its package and version, the supported card
 * codes, the device type, and switches for network, standard IDs, personalized recommendation,
 * logging and HTTPS checks. Builder collects values through chained setters that start from
 * defaults, and build() hands them all to the constructor. The constructor then joins the card
 * codes into a comma-separated string once. Most fields stay mutable so AppDistGlobalHelper can
 * change them after init. toString masks the token and the ID wrapper.
 */
package com.heytap.market.app_dist.base

import android.app.Application

/**
 * 分发SDK的基础配置信息
 */
class AppDistConfig(
    val application: Application,
    val appPkgName: String,
    val appVersionCode: Int,
    private val supportCardCodes: Set<Int>,
    var deviceType: DeviceType,
    var networkEnable: Boolean,
    var stdIdWrapper: StdIdWrapper? = null,
    var stdIdEnable: Boolean,
    var accountToken: String?,
    var accountClassifyByAge: AccountClassify?,
    var instantPlatformVersionCode: String?,
    var personalizedRecommendationEnable: Boolean = true,
    var region: String = AppDistGlobalHelper.DEFAULT_REGION,
    var debugLogEnable: Boolean = false,
    val httpsCheckTrustedDisable: Boolean = false,
) {
    /**
     * Comma-joined form of supportCardCodes, set once in the init block below and never refreshed
     * afterwards.
     */
    val supportCardCodeString: String

    /**
     * Used in log output; accountToken and stdIdWrapper print as *** when set and as null
     * otherwise, so their values do not appear in the string.
     */
    override fun toString(): String {
        return "AppDistConfig(application=$application, appPkgName='$appPkgName'," +
                " appVersionCode=$appVersionCode, supportCardCodes=$supportCardCodes," +
                " deviceType=$deviceType, networkEnable=$networkEnable," +
                " stdIdEnable=$stdIdEnable, accountToken=${if (accountToken == null) "null" else "***"}," +
                " accountClassifyByAge=$accountClassifyByAge," +
                " instantPlatformVersionCode=$instantPlatformVersionCode," +
                " personalizedRecommendationEnable=$personalizedRecommendationEnable," +
                " region='$region', debugLogEnable=$debugLogEnable," +
                " httpsCheckTrustedDisable=$httpsCheckTrustedDisable," +
                " stdIdWrapper=${if (stdIdWrapper == null) "null" else "***"}," +
                " supportCardCodeString='$supportCardCodeString')"
    }

    /**
     * Joins the set in iteration order with commas and no trailing separator: {3, 7, 9} gives
     * "3,7,9", {5} gives "5", and an empty set gives an empty string because the loop never runs.
     */
    private fun getSupportCardCodes(): String {
        var result = ""
        // Index of the final element, the only one written without a comma; it is -1 for an empty
        // set.
        val lastIndex = supportCardCodes.size - 1
        var sep: String
        for ((index, supportCardCode) in supportCardCodes.withIndex()) {
            sep = if (index < lastIndex) "," else ""
            result += "$supportCardCode$sep"
        }

        return result
    }

    /**
     * Runs after the constructor properties are assigned, so supportCardCodes is usable here;
     * supportCardCodeString has no initializer and must be assigned in this block.
     */
    init {
        this.supportCardCodeString = getSupportCardCodes()
    }

    /**
     * SDK配置项构建者
     */
    @Suppress("UNUSED")
    class Builder(
        private val applicationContext: Application,
        private val appPkgName: String,
        private val appVersionCode: Int,
        private val supportCardCodes: Set<Int>
    ) {
        /**
         * 构建AppDistConfig实例
         */
        fun build(): AppDistConfig {
            // Passes the builder's current values by position in constructor order, so adding or
            // reordering a constructor parameter needs the same change here; unset fields carry
            // the defaults declared below.
            return AppDistConfig(
                applicationContext, appPkgName, appVersionCode, supportCardCodes, deviceType,
                networkEnable, mStdIdWrapper, stdIdEnable, accountToken, accountClassifyByAge,
                instantPlatformVersionCode, personalizedRecommendationEnable, region, debugLogEnable,
                httpsCheckTrustedDisable
            )
        }

        /** 账号用户年龄分类 */
        private var accountClassifyByAge: AccountClassify? = null

        /** 生态系统账号Token */
        private var accountToken: String? = null

        /** 是否输出调试日志 */
        private var debugLogEnable = false

        /** 设备类型 */
        private var deviceType: DeviceType = DeviceType.COMMON_PHONE

        /** https安全场景(验签/加密/解密)忽略指定可信CA */
        private var httpsCheckTrustedDisable = false

        /** 即应用平台版本号 */
        private var instantPlatformVersionCode: String? = null

        /** 标准ID(guid/ouid/duid) */
        private var mStdIdWrapper: StdIdWrapper? = null

        /** 网络能力总开关 */
        private var networkEnable = false

        /** 个性化推荐开关 */
        private var personalizedRecommendationEnable = true

        /** 生态系统登录账号Id所属国家或地区 */
        private var region: String = AppDistGlobalHelper.DEFAULT_REGION

        /** 标准ID能力开关 */
        private var stdIdEnable = false

        /**
         * 设置账号用户年龄分类
         */
        fun setAccountClassifyByAge(accountClassifyByAge: AccountClassify?): Builder {
            this.accountClassifyByAge = accountClassifyByAge
            return this
        }

        /**
         * 设置生态系统账号Token
         */
        fun setAccountToken(accountToken: String?): Builder {
            // Held only by the builder until build(); AppDistConfig.toString later masks it as
            // ***.
            this.accountToken = accountToken
            return this
        }

        /**
         * 设置是否输出调试日志
         */
        fun setDebugLogEnable(debugLogEnable: Boolean): Builder {
            this.debugLogEnable = debugLogEnable
            return this
        }

        /**
         * 设置设备类型
         */
        fun setDeviceType(deviceType: DeviceType): Builder {
            this.deviceType = deviceType
            return this
        }

        /**
         * 开启https安全场景(验签/加密/解密)忽略指定可信CA
         */
        fun setHttpsCheckTrustedDisable(checkTrustedDisable: Boolean): Builder {
            this.httpsCheckTrustedDisable = checkTrustedDisable
            return this
        }

        /**
         * 设置即应用平台版本号
         */
        fun setInstantPlatformVersionCode(instantPlatformVersionCode: String?): Builder {
            this.instantPlatformVersionCode = instantPlatformVersionCode
            return this
        }

        /**
         * 设置网络能力总开关
         */
        fun setNetworkEnable(networkEnable: Boolean): Builder {
            // Defaults to false, so the network and KMS setup in AppDistGlobalHelper stays off
            // unless this is called with true.
            this.networkEnable = networkEnable
            return this
        }

        /**
         * 设置个性化推荐开关
         */
        fun setPersonalizedRecommendationEnable(personalizedRecommendationEnable: Boolean): Builder {
            this.personalizedRecommendationEnable = personalizedRecommendationEnable
            return this
        }

        /**
         * 设置生态系统登录账号Id所属国家或地区
         */
        fun setRegion(region: String): Builder {
            // Stored as given, even when empty; AppDistGlobalHelper.setRegion ignores empty values
            // instead.
            this.region = region
            return this
        }

        /**
         * 设置标准ID，三者全为空时忽略
         */
        fun setStdId(
            guid: String,
            ouid: String,
            duid: String,
            ouidStatus: Boolean?,
        ): Builder {
            // Keeps any earlier wrapper when all three IDs are empty, so setStdId("", "", "",
            // true) changes nothing; one non-empty ID is enough to replace it.
            if ((guid.isNotEmpty()) || (ouid.isNotEmpty()) || (duid.isNotEmpty())) {
                this.mStdIdWrapper = StdIdWrapper(guid, ouid, duid, ouidStatus)
            }
            return this
        }

        /**
         * 设置标准ID能力开关
         */
        fun setStdIdEnable(stdIdEnable: Boolean): Builder {
            this.stdIdEnable = stdIdEnable
            return this
        }
    }
}
