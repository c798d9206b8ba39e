/*
 * Describes a setting item as a tree. An entity with an id and a description holds
 * SupportVersions, and each names the OS versions, phone models, Android releases and SDK and
 * Oplus version ranges it covers, plus its SettingItems. Each SettingItem carries a key, category,
 * value type and default, a per-Android-version value map of MapItems, and the SettingItems it
 * depends on. Each clone method copies fields into fresh lists or maps at its own level but shares
 * the element objects. Changing a cloned list is therefore isolated, while editing a shared nested
 * object shows through both copies.
 */
package com.coloros.phoneclone.thirdPlugin.settingitems

class SettingItemEntity {

    // 设置项id
    var mUniqueId = ThirdSettingItemConstant.INVALID_ID

    // 设置项描述信息
    var mDesc = ""

    // 设置项规格支持信息表
    var mSupportInfo: ArrayList<SupportVersions> = ArrayList()


    fun isValid(): Boolean {
        // Only ids above INVALID_ID (-1) pass, so a freshly built entity is invalid and id 0 is
        // valid.
        return mUniqueId > ThirdSettingItemConstant.INVALID_ID
    }

    fun clone(): SettingItemEntity {
        val entity = SettingItemEntity()
        entity.mUniqueId = this.mUniqueId
        entity.mDesc = this.mDesc
        // Adds the same SupportVersions objects to a new list; the objects themselves are not
        // cloned.
        entity.mSupportInfo.addAll(this.mSupportInfo)
        return entity
    }

    override fun toString(): String {
        val id = "id:$mUniqueId"
        val desc = ", desc:$mDesc"
        val support = ", supportInfo:$mSupportInfo"
        return "SettingItemEntity{" + id + desc + support
    }

    class SupportVersions {
        // 支持的OS系统版本
        var mSupportOsVersions: ArrayList<String> = ArrayList()

        // 支持的机型
        var mSupportPhoneModels: ArrayList<String> = ArrayList()

        // 支持的Android版本
        var mSupportAndroidReleaseVersions: ArrayList<String> = ArrayList()

        /**
         * The defaults 0 and Int.MAX_VALUE leave the SDK range open when it is not set; the Oplus
         * range below uses the same defaults.
         */
        var mMinSdkVersion: Int = 0

        var mMaxSdkVersion: Int = Int.MAX_VALUE

        // 对应的coloros version
        var mMinOplusVersion: Int = 0
        var mMaxOplusVersion: Int = Int.MAX_VALUE

        var mSettingItems: ArrayList<SettingItem> = ArrayList()

        fun clone(): SupportVersions {
            val version = SupportVersions()
            version.mSupportOsVersions.addAll(this.mSupportOsVersions)
            version.mSupportPhoneModels.addAll(this.mSupportPhoneModels)
            version.mSupportAndroidReleaseVersions.addAll(this.mSupportAndroidReleaseVersions)
            version.mMinSdkVersion = this.mMinSdkVersion
            version.mMaxSdkVersion = this.mMaxSdkVersion

            version.mMinOplusVersion = this.mMinOplusVersion
            version.mMaxOplusVersion = this.mMaxOplusVersion

            version.mSettingItems.addAll(this.mSettingItems)
            return version
        }

        override fun toString(): String {
            val os = "os:$mSupportOsVersions"
            val model = ", model:$mSupportPhoneModels"
            val android = ", releaseVersions:$mSupportAndroidReleaseVersions"
            val minSdk = ", minSdk:$mMinSdkVersion"
            val maxSdk = ", maxSdk:$mMaxSdkVersion"
            val minOplus = ", minOplus:$mMinOplusVersion"
            val maxOplus = ", maxOplus:$mMaxOplusVersion"
            return "SupportVersion{$os$model$android$minSdk$maxSdk$minOplus$maxOplus}"
        }

        /**
         * Both outer maps are LinkedHashMaps, so iterating over versions and dependencies follows
         * insertion order.
         */
        class SettingItem {
            // 设置项key
            var mName: String? = null

            // 设置项分类，System/Global/Function......
            var mCategory: String? = null

            // 设置项的value类型，目前只支持int/string/long/float
            var mValueType: String? = null

            // 设置项的默认值，如果获取不到值则用默认值
            var mDefaultValue: String? = null

            // 兼容设置项取值映射表。例如：某apk的设置项在android10的key为A，value为作为x
            // android11和android12的key为B，value为y，则需要对value的进行映射，key/value替换。Map的第一个String为当前android版本，第二个String为key，第三个MapItem为对应的value/依赖关系
            var mValueMapTable: MutableMap<String, Map<String, MapItem>> = LinkedHashMap()

            // 依赖的其他设置项的设置项，key为依赖的key
            var mDependentSettingItemMap: MutableMap<String, SettingItem> = LinkedHashMap()

            fun clone(): SettingItem {
                val item = SettingItem()
                item.mName = this.mName
                item.mCategory = this.mCategory
                item.mValueType = this.mValueType
                item.mDefaultValue = this.mDefaultValue
                // putAll copies only the entries, so the inner maps, the MapItems (which have no
                // clone) and the dependent SettingItem objects are shared with the source.
                item.mValueMapTable.putAll(this.mValueMapTable)
                item.mDependentSettingItemMap.putAll(this.mDependentSettingItemMap)
                return item
            }

            fun isValidCategory(): Boolean {
                // Matches the four category constants ignoring case, so "system" passes; a null
                // category matches none and is invalid.
                return ThirdSettingItemConstant.CATEGORY_SYSTEM.equals(mCategory, true) ||
                        ThirdSettingItemConstant.CATEGORY_GLOBAL.equals(mCategory, true) ||
                        ThirdSettingItemConstant.CATEGORY_SECURE.equals(mCategory, true) ||
                        ThirdSettingItemConstant.CATEGORY_FUNCTION.equals(mCategory, true)
            }

            fun isValidValueType(): Boolean {
                // Uses the same case-insensitive rule for int, string, long and float; "map"
                // (VALUE_TYPE_MAP) and null are rejected here.
                return ThirdSettingItemConstant.VALUE_TYPE_INT.equals(mValueType, true) ||  // 数字类型
                        ThirdSettingItemConstant.VALUE_TYPE_STRING.equals(mValueType, true) || // 字符串类型
                        ThirdSettingItemConstant.VALUE_TYPE_LONG.equals(mValueType, true) || // 长整型类型
                        ThirdSettingItemConstant.VALUE_TYPE_FLOAT.equals(mValueType, true)   // 浮点类型
            }

            override fun toString(): String {
                val name = "name=$mName"
                val category = ", category=$mCategory"
                val type = ", type=$mValueType"
                val def = ", default=$mDefaultValue"
                val map = ", valueMapTable=$mValueMapTable"
                val dep = ", dependentItemMap=$mDependentSettingItemMap"
                return "SettingItem{$name$category$type$def$map$dep}"
            }

            class MapItem {
                // value值映射的目标key值
                var mMapName: String? = null

                // value值映射的目标value值
                var mMapValue: String? = null

                // 依赖的key，为空则此映射项不需要有依赖的其他设置项的值
                var mDependentSettingKey: String? = null

                //依赖的value
                var mDependentValue: String? = null

                override fun toString(): String {
                    val name = "name:$mMapName"
                    val value = ", value:$mMapValue"
                    val key = ", depKey:$mDependentSettingKey"
                    val dep = ", depValue:$mDependentValue"
                    return "MapItem{$name$value$key$dep}"
                }
            }
        }
    }
}
