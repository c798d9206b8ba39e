/*
 * Turns an XML configuration string into setting item entities keyed by their unique id, and
 * separately reads the config's version number. Both methods stream through the text with an
 * XmlPullParser. parserConfig keeps the currently open entity, supportVersions, settingItem,
 * dependent item and value map table name in local variables: start tags create or fill these
 * objects, and end tags attach finished children to their parent and clear them. Brand names and
 * the enable OS/SDK ranges are pushed into ThirdSettingItemsManager as soon as they are read.
 * Those pushes stay in place even when a later error makes parserConfig return an empty map.
 */
package com.coloros.melsaren.thirdPlugin.settingitems

import android.text.TextUtils
import com.coloros.foundation.util.Logger2
import java.io.StringReader
import java.util.Optional
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Holds no state of its own; each call builds a fresh pull parser, so one instance can be reused
 * for many strings.
 */
class SettingItemConfigParser {
    /**
     * Returns the integer text of the first version start tag found anywhere in the document. Null
     * or empty input, a missing tag, or any parse error all give -1. For example,
     * "<cfg><version>3</version></cfg>" gives 3, while "<version> 3 </version>" gives -1, because
     * toInt does not trim whitespace.
     */
    fun parserConfigVersion(setItemXml: String?): Int {
        if (TextUtils.isEmpty(setItemXml)) {
            Logger2.d(TAG, "parserConfigVersion, empty string")
            return -1
        }
        try {
            val pullParser = XmlPullParserFactory.newInstance().newPullParser()
            // TextUtils.isEmpty is true for null, so the non-null assertion cannot fail once the
            // check above has passed.
            pullParser.setInput(StringReader(setItemXml!!))
            var eventType = pullParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The name is null for text and document events, which is why the tag test also
                // checks for null.
                val nodeName = pullParser.name
                if (eventType == XmlPullParser.START_TAG && nodeName != null && nodeName == TAG_VERSION_CODE) {
                    // nextText throws if the version element has child elements; the catch then
                    // turns that into -1.
                    return pullParser.nextText().toInt()
                }
                eventType = pullParser.next()
            }
        } catch (e: Exception) {
            Logger2.d(TAG, "parserConfigVersion, exception: $e")
            return -1
        }
        Logger2.d(TAG, "parserConfigVersion, can not found version code info!")
        return -1
    }

    /**
     * Returns an empty map for empty input and for any error anywhere in the document. A single
     * bad attribute, a failed check or a duplicate id discards every entity parsed so far. Only
     * entities that pass isValid are returned.
     */
    fun parserConfig(setItemXml: String?): Map<Int, SettingItemEntity> {
        if (TextUtils.isEmpty(setItemXml)) {
            Logger2.d(TAG, "parserConfig, empty string")
            return emptyMap()
        }
        // Filled only at entity end tags, and only returned after END_DOCUMENT is reached.
        val configItems = mutableMapOf<Int, SettingItemEntity>()
        // Each of these tracks the innermost open element of its kind; start tags replace it and
        // the matching end tag resets it to null.
        var settingItemEntity: SettingItemEntity? = null
        var supportVersions: SettingItemEntity.SupportVersions? = null
        var settingItem: SettingItemEntity.SupportVersions.SettingItem? = null
        var dependSettingItem: SettingItemEntity.SupportVersions.SettingItem? = null
        // Table name used by later mapItem tags. No end tag clears it, so mapItems keep going into
        // the last named table until another valueMapTable sets a new name.
        var valueMapTableStr: String? = null

        try {
            val pullParser = XmlPullParserFactory.newInstance().newPullParser()
            pullParser.setInput(StringReader(setItemXml!!))
            var eventType = pullParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val nodeName = pullParser.name
                if (eventType == XmlPullParser.START_TAG && nodeName != null) {
                    when (nodeName) {
                        // A new object replaces any earlier one. The integer attributes must parse
                        // with toInt; a non-numeric value throws and aborts the whole parse.
                        TAG_SUPPORT_VERSIONS -> {
                            supportVersions = SettingItemEntity.SupportVersions()
                            for (index in 0 until pullParser.attributeCount) {
                                val attributeName = pullParser.getAttributeName(index)
                                val attributeValue = pullParser.getAttributeValue(index)
                                attributeName?.let {
                                    when (attributeName) {
                                        ATTR_MIN_OPLUS_VERSIONS ->
                                            supportVersions.mMinOplusVersion = attributeValue.toInt()
                                        ATTR_MAX_OPLUS_VERSIONS ->
                                            supportVersions.mMaxOplusVersion = attributeValue.toInt()
                                        ATTR_MIN_SDK_VERSION ->
                                            supportVersions.mMinSdkVersion = attributeValue.toInt()
                                        ATTR_MAX_SDK_VERSION ->
                                            supportVersions.mMaxSdkVersion = attributeValue.toInt()
                                        // The list attributes are split on ";", so "a;b" adds "a"
                                        // and "b", and an empty value adds one empty string.
                                        ATTR_PHONE_MODELS -> supportVersions.mSupportPhoneModels.addAll(
                                            attributeValue.split(";"))
                                        ATTR_ANDROID_RELEASE_VERSIONS ->
                                            supportVersions.mSupportAndroidReleaseVersions.addAll(
                                                attributeValue.split(";"))
                                        ATTR_OS_VERSIONS -> supportVersions.mSupportOsVersions.addAll(
                                            attributeValue.split(";"))
                                    }
                                }
                            }
                        }
                        // Both tag names produce the same kind of entity. A non-numeric id aborts
                        // the parse.
                        TAG_SETTING_ITEM_ENTITY, TAG_FUNCTION_ITEM_ENTITY -> {
                            settingItemEntity = SettingItemEntity()
                            for (index in 0 until pullParser.attributeCount) {
                                val attributeName = pullParser.getAttributeName(index)
                                val attributeValue = pullParser.getAttributeValue(index)
                                attributeName?.let {
                                    when (attributeName) {
                                        ATTR_ID -> settingItemEntity.mUniqueId = attributeValue.toInt()
                                        ATTR_DESC -> settingItemEntity.mDesc = attributeValue
                                    }
                                }
                            }
                        }
                        // Settings and dependent settings share the same attribute handling; only
                        // the variable they are stored in differs. An open dependent item does not
                        // clear settingItem, so map items can tell the two apart.
                        TAG_SETTING_ITEM, TAG_DEPENDENT_SETTING_ITEM -> {
                            val settingItemTemp = SettingItemEntity.SupportVersions.SettingItem()
                            if (nodeName == TAG_SETTING_ITEM) {
                                settingItem = settingItemTemp
                            } else {
                                dependSettingItem = settingItemTemp
                            }
                            for (index in 0 until pullParser.attributeCount) {
                                val attributeName = pullParser.getAttributeName(index)
                                val attributeValue = pullParser.getAttributeValue(index)
                                attributeName?.let {
                                    when (attributeName) {
                                        ATTR_ITEM_NAME -> settingItemTemp.mName = attributeValue
                                        ATTR_ITEM_VALUE_TYPE -> {
                                            settingItemTemp.mValueType = attributeValue
                                            // The value type is checked the moment it is read. A
                                            // rejected value throws, and parserConfig then returns
                                            // an empty map.
                                            if (!settingItemTemp.isValidValueType()) {
                                                throw IllegalArgumentException("invalid value type! $attributeValue")
                                            }
                                        }
                                        ATTR_ITEM_CATEGORY -> {
                                            settingItemTemp.mCategory = attributeValue
                                            if (!settingItemTemp.isValidCategory()) {
                                                throw IllegalArgumentException("invalid category! $attributeValue")
                                            }
                                        }
                                        ATTR_ITEM_DEFAULT_VALUE -> settingItemTemp.mDefaultValue = attributeValue
                                    }
                                }
                            }
                        }
                        // Only records the table name. Entries are added later by mapItem, and the
                        // table itself is created on the first entry.
                        TAG_VALUE_MAP_TABLE -> {
                            // an open dependent setting item takes precedence over the enclosing setting item
                            val setting = dependSettingItem ?: settingItem
                            setting?.let {
                                for (index in 0 until pullParser.attributeCount) {
                                    val attributeName = pullParser.getAttributeName(index)
                                    val attributeValue = pullParser.getAttributeValue(index)
                                    if (attributeName == ATTR_TABLE_NAME) {
                                        // An empty tableName attribute aborts the parse. A
                                        // valueMapTable with no tableName attribute leaves the
                                        // previous name in place.
                                        if (TextUtils.isEmpty(attributeValue)) {
                                            throw IllegalArgumentException("table name can not be empty! ${it.mName}")
                                        }
                                        valueMapTableStr = attributeValue
                                    }
                                }
                            } ?: Logger2.d(TAG, "Can't parser value map when the setting item is null!")
                        }
                        // A mapItem goes into the open dependent item if there is one, otherwise
                        // into the open setting item. If neither is open, it throws.
                        TAG_MAP_ITEM -> {
                            val attrCount = pullParser.attributeCount
                            val setting = dependSettingItem ?: settingItem ?: throw IllegalArgumentException(
                                "setting item is null when parser $nodeName! ${settingItemEntity?.mUniqueId}")
                            val mapItem = SettingItemEntity.SupportVersions.SettingItem.MapItem()
                            for (index in 0 until attrCount) {
                                val attributeName = pullParser.getAttributeName(index)
                                val attributeValue = pullParser.getAttributeValue(index)
                                attributeName?.let {
                                    when (attributeName) {
                                        ATTR_DEPENDENT_VALUE -> mapItem.mDependentValue = attributeValue
                                        // The dependent key is read from an attribute named
                                        // dependentSettingItem, reusing the tag-name constant.
                                        TAG_DEPENDENT_SETTING_ITEM -> mapItem.mDependentSettingKey =
                                            attributeValue
                                        ATTR_MAP_VALUE -> mapItem.mMapValue = attributeValue
                                        ATTR_MAP_NAME -> {
                                            // A repeated mapName in the same table is only logged.
                                            // The later item replaces the earlier one when it is
                                            // stored below.
                                            Optional.ofNullable(setting.mValueMapTable[valueMapTableStr]).ifPresent { item ->
                                                if (item[attributeValue] != null) {
                                                    Logger2.d(TAG, "map name exist, pls check! value=$attributeValue, settingItem=${setting.mName}")
                                                }
                                            }
                                            mapItem.mMapName = attributeValue
                                        }
                                    }
                                }
                            }
                            // A dependent key without a dependent value, a missing name or value,
                            // or no current table name each abort the whole parse.
                            if (!TextUtils.isEmpty(mapItem.mDependentSettingKey) && TextUtils.isEmpty(mapItem.mDependentValue)) {
                                throw IllegalArgumentException("dependent value must init when dependent key not null! ${settingItemEntity?.mUniqueId}")
                            }
                            if (TextUtils.isEmpty(mapItem.mMapName) || TextUtils.isEmpty(mapItem.mMapValue)) {
                                throw IllegalArgumentException("parser $nodeName, name or value is null! ${settingItemEntity?.mUniqueId}")
                            }
                            if (TextUtils.isEmpty(valueMapTableStr)) {
                                throw IllegalArgumentException("parser $nodeName, map table name can not be empty when config mapItem! ${settingItemEntity?.mUniqueId}")
                            }
                            // The table is fetched or created and stored on the setting. For
                            // example, the first mapItem under tableName "t" creates table "t",
                            // and later ones add to it by mapName.
                            val items = setting.mValueMapTable[valueMapTableStr!!]
                            val map = if (items != null) {
                                items
                            } else {
                                val tMap = hashMapOf<String, SettingItemEntity.SupportVersions.SettingItem.MapItem>()
                                setting.mValueMapTable[valueMapTableStr!!] = tMap
                                tMap
                            }
                            map[mapItem.mMapName!!] = mapItem
                        }
                        // Each name attribute is added to the manager as a supported brand right
                        // away, independent of any entity.
                        TAG_BRAND_ITEM -> {
                            for (index in 0 until pullParser.attributeCount) {
                                val attributeName = pullParser.getAttributeName(index)
                                val attributeValue = pullParser.getAttributeValue(index)
                                if (attributeName == ATTR_BRAND_ITEM) {
                                    ThirdSettingItemsManager.getInstance().addSupportBrand(attributeValue)
                                }
                            }
                        }
                        // Unlike the other numeric attributes, a bad min or max here is only
                        // logged, so parsing continues and the manager keeps its earlier value.
                        TAG_ENABLE_OS_VERSION -> {
                            for (index in 0 until pullParser.attributeCount) {
                                val attributeName = pullParser.getAttributeName(index)
                                val attributeValue = pullParser.getAttributeValue(index)
                                attributeName?.let {
                                    when (attributeName) {
                                        ATTR_MIN -> try {
                                            ThirdSettingItemsManager.getInstance().setEnableMinOsVersion(attributeValue.toInt())
                                        } catch (e: NumberFormatException) {
                                            Logger2.d(TAG, "parser os min version exception. value:$attributeValue")
                                        }
                                        ATTR_MAX -> try {
                                            ThirdSettingItemsManager.getInstance().setEnableMaxOsVersion(attributeValue.toInt())
                                        } catch (e: NumberFormatException) {
                                            Logger2.d(TAG, "parser os max version exception. value:$attributeValue")
                                        }
                                    }
                                }
                            }
                        }
                        // Same handling as the OS range, applied to the SDK limits on the manager.
                        TAG_ENABLE_SDK_VERSION -> {
                            for (index in 0 until pullParser.attributeCount) {
                                val attributeName = pullParser.getAttributeName(index)
                                val attributeValue = pullParser.getAttributeValue(index)
                                attributeName?.let {
                                    when (attributeName) {
                                        ATTR_MIN -> try {
                                            ThirdSettingItemsManager.getInstance().setEnableMinSdkVersion(attributeValue.toInt())
                                        } catch (e: NumberFormatException) {
                                            Logger2.d(TAG, "parser min sdk version exception. value:$attributeValue")
                                        }
                                        ATTR_MAX -> try {
                                            ThirdSettingItemsManager.getInstance().setEnableMaxSdkVersion(attributeValue.toInt())
                                        } catch (e: NumberFormatException) {
                                            Logger2.d(TAG, "parser max sdk version exception. value:$attributeValue")
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && nodeName != null) {
                    when (nodeName) {
                        // A clone of the entity is stored, so clearing the working variable
                        // afterwards does not affect the result. Entities that fail isValid are
                        // dropped without error; a repeated id throws and empties the whole
                        // result.
                        TAG_SETTING_ITEM_ENTITY, TAG_FUNCTION_ITEM_ENTITY -> {
                            settingItemEntity?.let { entity ->
                                if (entity.isValid()) {
                                    if (configItems[entity.mUniqueId] == null) {
                                        configItems[entity.mUniqueId] = entity.clone()
                                    } else {
                                        throw IllegalArgumentException(
                                            "unique id is duplicate, pls check it! id:${entity.mUniqueId}")
                                    }
                                }
                            } ?: Logger2.d(TAG, "end $nodeName, settingItemEntity is null! ${settingItemEntity?.mUniqueId}")
                            settingItemEntity = null
                        }
                        // Setting items closed inside this block were already added to its list at
                        // their own end tags, so they are part of what gets cloned here. A
                        // supportVersions outside any entity is discarded.
                        TAG_SUPPORT_VERSIONS -> {
                            settingItemEntity?.let { entity ->
                                if (supportVersions != null) {
                                    entity.mSupportInfo.add(supportVersions.clone())
                                } else {
                                    Logger2.d(TAG, "end $nodeName. supportVersions is null! ${entity.mUniqueId}")
                                }
                            } ?: Logger2.d(TAG, "end $nodeName. settingItemEntity is null! ${settingItemEntity?.mUniqueId}")
                            supportVersions = null
                        }
                        // The item itself, not a copy, goes into the open supportVersions. Map
                        // items and dependent items were attached to this same object earlier, so
                        // they come along with it.
                        TAG_SETTING_ITEM -> {
                            settingItem?.let { setting ->
                                supportVersions?.mSettingItems?.add(setting)
                                    ?: Logger2.d(TAG, "end $nodeName supportVersions is null! ${settingItemEntity?.mUniqueId}")
                            } ?: Logger2.d(TAG, "end $nodeName settingItem is null")
                            settingItem = null
                        }
                        // The dependent item is cloned into its parent setting's map, keyed by
                        // name. A repeated name overwrites the earlier entry. A missing name makes
                        // the non-null assertion throw, which the catch turns into an empty
                        // result.
                        TAG_DEPENDENT_SETTING_ITEM -> {
                            settingItem?.let { setting ->
                                dependSettingItem?.let { depend ->
                                    val memberItems = setting.mDependentSettingItemMap
                                    memberItems[depend.mName!!] = depend.clone()
                                } ?: Logger2.d(TAG, "end $nodeName dependentSettingItem is null! ${settingItemEntity?.mUniqueId}")
                            } ?: Logger2.d(TAG, "end $nodeName settingItem is null! ${settingItemEntity?.mUniqueId}")
                            dependSettingItem = null
                        }
                    }
                }
                // Advancing happens after both start and end handling; nextText is not used here,
                // so text events are simply skipped.
                eventType = pullParser.next()
            }
            return configItems
        } catch (e: Exception) {
            // Any exception ends up here, including IllegalArgumentException from the checks above
            // and NumberFormatException from toInt. Manager updates made before the failure are
            // not undone.
            Logger2.d(TAG, "parser config exception. entity:$${settingItemEntity?.mUniqueId} e:$e")
        }
        return emptyMap()
    }

    /**
     * These strings must match the XML tag and attribute names exactly, with the same case.
     */
    companion object {
        private const val TAG: String = "SettingItemConfigParser"

        private const val TAG_SETTING_ITEM_ENTITY: String = "settingItemEntity"
        private const val TAG_FUNCTION_ITEM_ENTITY: String = "functionItemEntity"
        private const val TAG_SUPPORT_VERSIONS: String = "supportVersions"
        private const val TAG_SETTING_ITEM: String = "settingItem"
        private const val TAG_DEPENDENT_SETTING_ITEM: String = "dependentSettingItem"
        /**
         * Only parserConfigVersion looks for this tag; parserConfig has no branch for it and skips
         * it.
         */
        private const val TAG_VERSION_CODE: String = "version"
        private const val TAG_VALUE_MAP_TABLE: String = "valueMapTable"
        private const val TAG_MAP_ITEM: String = "mapItem"
        private const val TAG_BRAND_ITEM: String = "brandItem"
        private const val TAG_ENABLE_OS_VERSION: String = "enableOSVersion"
        private const val TAG_ENABLE_SDK_VERSION: String = "enableSdkVersion"

        private const val ATTR_ID: String = "id"
        private const val ATTR_DESC: String = "desc"

        private const val ATTR_MIN_OPLUS_VERSIONS: String = "minOplusVersion"
        private const val ATTR_MAX_OPLUS_VERSIONS: String = "maxOplusVersion"
        private const val ATTR_MIN_SDK_VERSION: String = "minSdkVersion"
        private const val ATTR_MAX_SDK_VERSION: String = "maxSdkVersion"
        private const val ATTR_PHONE_MODELS: String = "phoneModels"
        private const val ATTR_ANDROID_RELEASE_VERSIONS: String = "androidReleaseVersions"
        private const val ATTR_OS_VERSIONS: String = "osVersions"

        private const val ATTR_ITEM_NAME: String = "name"
        private const val ATTR_ITEM_VALUE_TYPE: String = "valueType"
        private const val ATTR_ITEM_CATEGORY: String = "category"
        private const val ATTR_ITEM_DEFAULT_VALUE: String = "defaultValue"
        private const val ATTR_TABLE_NAME: String = "tableName"

        private const val ATTR_MAP_VALUE: String = "mapValue"
        private const val ATTR_MAP_NAME: String = "mapName"
        private const val ATTR_DEPENDENT_VALUE: String = "dependentValue"
        /**
         * Shared by the enableOSVersion and enableSdkVersion tags.
         */
        private const val ATTR_MIN: String = "min"
        private const val ATTR_MAX: String = "max"
        /**
         * Has the same value as ATTR_ITEM_NAME, but it is only matched inside brandItem tags, so
         * the two do not clash.
         */
        private const val ATTR_BRAND_ITEM: String = "name"
    }
}
