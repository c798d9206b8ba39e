/*
 * Turns an XML configuration string into a map of setting-item entities keyed by numeric id, and
 * reads a single version number from such a string. parseSettingItems walks the pull-parser events
 * once and keeps the objects under construction in local variables (entity, supportVersions,
 * settingItem, dependentItem, tableName). Start tags create these objects and fill them from
 * attributes. End tags attach each finished object to its parent and clear the variable. Some
 * elements push limits and brand names straight into the SettingItemsRestoreManager singleton, and
 * those calls stay in effect even if parsing later fails and an empty map is returned.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersion
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersion.SettingItem
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersion.SettingItem.MapItem
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Keeps no fields, so every call builds its own parser and state from scratch.
 */
class SettingItemConfigParser {
    companion object {
        const val TAG = "SettingItemConfigParser"
        const val VERSION_TAG: String = "version"
        const val SETTING_ITEM_ENTITY_TAG = "settingItemEntity"
        const val FUNCTION_ITEM_ENTITY_TAG = "functionItemEntity"
        const val ID_ATTR: String = "id"
        const val DESC_ATTR: String = "desc"

        /**
         * Although named as tags, OS_VERSIONS_TAG, PHONE_MODELS_TAG and
         * ANDROID_RELEASE_VERSIONS_TAG are matched against attribute names of the supportVersions
         * element, and their values are ';'-separated lists.
         */
        const val SUPPORT_VERSIONS_TAG: String = "supportVersions"
        const val OS_VERSIONS_TAG: String = "osVersions"
        const val PHONE_MODELS_TAG: String = "phoneModels"
        const val ANDROID_RELEASE_VERSIONS_TAG: String = "androidReleaseVersions"
        const val MIN_SDK_VERSION_ATTR: String = "minSdkVersion"
        const val MAX_SDK_VERSION_ATTR: String = "maxSdkVersion"
        const val MIN_OPLUS_VERSION_ATTR: String = "minOplusVersion"
        const val MAX_OPLUS_VERSION_ATTR: String = "maxOplusVersion"

        const val SETTING_ITEM_TAG: String = "settingItem"
        const val NAME_ATTR: String = "name"
        const val CATEGORY_ATTR: String = "category"
        const val VALUE_TYPE_ATTR: String = "valueType"
        const val DEFAULT_VALUE_ATTR: String = "defaultValue"
        const val VALUE_MAP_TABLE_TAG: String = "valueMapTable"
        const val TABLE_NAME_ATTR: String = "tableName"
        const val MAP_ITEM_TAG: String = "mapItem"
        const val MAP_VALUE_ATTR: String = "mapValue"
        const val MAP_NAME_ATTR: String = "mapName"
        /**
         * DEPENDENT_SETTING_ITEM_TAG is used both as an element name and as a mapItem attribute
         * name that holds the dependency key; DEPENDENT_VALUE is only ever an attribute.
         */
        const val DEPENDENT_SETTING_ITEM_TAG = "dependentSettingItem"
        const val DEPENDENT_VALUE = "dependentValue"

        const val BRAND_ITEM: String = "brandItem"

        /**
         * Elements with these names carry min and max attributes that go to the restore manager,
         * not into the returned map.
         */
        const val ENABLE_OS_VERSION = "enableOSVersion"
        const val ENABLE_SDK_VERSION = "enableSdkVersion"
        const val MIN_ATTR = "min"
        const val MAX_ATTR = "max"
    }

    /**
     * Returns entities in the order their closing tags are reached, and keeps only entities whose
     * isIdValid holds. A duplicate id, a bad number, an invalid category or type, or a malformed
     * mapItem throws inside the try, so the whole call returns an empty map rather than a partial
     * one.
     */
    fun parseSettingItems(settingItemConfig: String?): Map<Int, SettingItemEntity> {
        val result: MutableMap<Int, SettingItemEntity> = LinkedHashMap()
        // Assumes the nesting entity > supportVersions > settingItem > dependentSettingItem, with
        // valueMapTable and mapItem inside a setting item or dependent item. Each variable holds
        // the innermost open element of its kind.
        var entity: SettingItemEntity? = null
        // tableName is never cleared, so a mapItem reuses the last table name seen, even one set
        // under an earlier item.
        var tableName: String? = null
        var settingItem: SettingItem? = null
        var dependentItem: SettingItem? = null
        var supportVersions: SupportVersion? = null
        // Covers both null and "", so the parser never receives null input.
        if (TextUtils.isEmpty(settingItemConfig)) {
            BackupLogger.w(TAG, "parserConfig, empty string")
            return emptyMap()
        }
        try {
            val factory = XmlPullParserFactory.newInstance()
            val pullParser = factory.newPullParser()
            pullParser.setInput(StringReader(settingItemConfig))
            var eventType = pullParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The name is null for text and document events, which is why both branches below
                // check tag != null.
                val tag = pullParser.name
                if (eventType == XmlPullParser.END_TAG && tag != null) {
                    when (tag) {
                        // Only entities with a valid id are stored, and a repeated id throws,
                        // which empties the whole result. Entities with an invalid id are dropped
                        // silently.
                        SETTING_ITEM_ENTITY_TAG, FUNCTION_ITEM_ENTITY_TAG -> {
                            if (entity != null) {
                                if (entity.isIdValid) {
                                    val uniqueSetting = result[entity.settingItemId]
                                    if (uniqueSetting != null) {
                                        throw IllegalArgumentException("unique id is duplicate, pls check it! id:" + entity.settingItemId)
                                    }
                                    result[entity.settingItemId] = entity.copy()
                                }
                            } else {
                                BackupLogger.w(
                                    TAG,
                                    "end $tag, settingItemEntity is null! " + entity?.settingItemId
                                )
                            }
                            // Cleared so that a supportVersions closing outside any entity is
                            // logged rather than attached to a finished entity.
                            entity = null
                        }
                        // Each supportVersions end appends one entry, so an entity can hold
                        // several support blocks. Any block closing with no open entity is lost.
                        SUPPORT_VERSIONS_TAG -> {
                            if (entity != null) {
                                if(supportVersions != null) {
                                    entity.supportInfo.add(supportVersions.copy())
                                }else {
                                    BackupLogger.w(
                                        TAG,
                                        "end $tag. supportVersions is null! " + entity.settingItemId
                                    )
                                }
                            } else {
                                BackupLogger.w(
                                    TAG,
                                    "end $tag. settingItemEntity is null! " + entity?.settingItemId
                                )
                            }
                            supportVersions = null
                        }
                        DEPENDENT_SETTING_ITEM_TAG -> {
                            if (settingItem != null) {
                                if (dependentItem != null) {
                                    val key = dependentItem.name
                                    // An item with no name attribute makes the !! throw, which
                                    // aborts the parse. A later dependent item with the same name
                                    // replaces the earlier one.
                                    settingItem.dependentItemMap[key!!] = dependentItem.copy()
                                } else {
                                    BackupLogger.w(
                                        TAG,
                                        "end $tag dependentSettingItem is null! " + entity?.settingItemId
                                    )
                                }
                            } else {
                                BackupLogger.w(
                                    TAG,
                                    "end $tag settingItem is null! " + entity?.settingItemId
                                )
                            }
                            // Must be cleared here because valueMapTable and mapItem prefer
                            // dependentItem. After this, map items go back to the enclosing
                            // setting item.
                            dependentItem = null
                        }
                        SETTING_ITEM_TAG -> {
                            if (settingItem != null) {
                                // add returns a non-null Boolean, so the warning only runs when
                                // supportVersions (or its list) is null, and the item is then
                                // dropped.
                                supportVersions?.settingItems?.add(settingItem)
                                    ?: BackupLogger.w(
                                        TAG,
                                        "end $tag supportVersions is null! " + entity?.settingItemId
                                    )
                            } else {
                                BackupLogger.w(TAG, "end $tag settingItem is null")
                            }
                            settingItem = null
                        }
                        else -> {}
                    }
                } else if (eventType == XmlPullParser.START_TAG && tag != null) {
                    when (tag) {
                        SETTING_ITEM_ENTITY_TAG, FUNCTION_ITEM_ENTITY_TAG -> {
                            // A new start tag replaces any entity that was never closed. The id
                            // goes through toInt, so id="12" gives 12, while id="x" throws and
                            // empties the result.
                            entity = SettingItemEntity()
                            val count = pullParser.attributeCount
                            var i = 0
                            while (i < count) {
                                val nodeName = pullParser.getAttributeName(i)
                                val nodeValue = pullParser.getAttributeValue(i)
                                if (nodeName == ID_ATTR) {
                                    entity.settingItemId = nodeValue.toInt()
                                } else if (nodeName == DESC_ATTR) {
                                    entity.description = nodeValue
                                }
                                i++
                            }
                        }
                        // Each list attribute is split on ';', so "a;b" adds "a" and "b", and an
                        // empty value adds one "" entry. The numeric attributes use toInt, so a
                        // non-number aborts the whole parse.
                        SUPPORT_VERSIONS_TAG -> {
                            supportVersions = SupportVersion()
                            val count = pullParser.attributeCount
                            var i = 0
                            while (i < count) {
                                val nodeName = pullParser.getAttributeName(i)
                                val nodeValue = pullParser.getAttributeValue(i)
                                when (nodeName) {
                                    OS_VERSIONS_TAG -> {
                                        supportVersions.os.addAll(nodeValue.split(";"))
                                    }
                                    ANDROID_RELEASE_VERSIONS_TAG -> {
                                        supportVersions.releaseVersions.addAll(nodeValue.split(";"))
                                    }
                                    PHONE_MODELS_TAG -> {
                                        supportVersions.model.addAll(nodeValue.split(";"))
                                    }
                                    MIN_SDK_VERSION_ATTR -> {
                                        supportVersions.minSdk = nodeValue.toInt()
                                    }
                                    MAX_SDK_VERSION_ATTR -> {
                                        supportVersions.maxSdk = nodeValue.toInt()
                                    }
                                    MIN_OPLUS_VERSION_ATTR -> {
                                        supportVersions.minOplus = nodeValue.toInt()
                                    }
                                    MAX_OPLUS_VERSION_ATTR -> {
                                        supportVersions.maxOplus = nodeValue.toInt()
                                    }
                                }
                                i++
                            }
                        }
                        // The two tags share attribute handling. Only the variable that receives
                        // the new item differs, and that item replaces any earlier one of the same
                        // kind still held.
                        SETTING_ITEM_TAG , DEPENDENT_SETTING_ITEM_TAG-> {
                            val count = pullParser.attributeCount
                            // The same attributes are read into either the setting item or its dependent item
                            val item: SettingItem
                            if (tag == SETTING_ITEM_TAG) {
                                item = SettingItem()
                                settingItem = item
                            } else {
                                item = SettingItem()
                                dependentItem = item
                            }
                            var i = 0
                            while (i < count) {
                                val nodeName = pullParser.getAttributeName(i)
                                val nodeValue = pullParser.getAttributeValue(i)
                                if (nodeName != null) {
                                    when (nodeName) {
                                        NAME_ATTR -> {
                                            item.name = nodeValue
                                        }
                                        CATEGORY_ATTR -> {
                                            item.category = nodeValue
                                            // Category and value type are checked as soon as each
                                            // attribute is read, so a bad value throws before
                                            // later attributes are seen.
                                            if (!item.isSettingsCategory) {
                                                throw IllegalArgumentException("invalid category! " + nodeValue)
                                            }
                                        }
                                        VALUE_TYPE_ATTR -> {
                                            item.type = nodeValue
                                            if (!item.isValueTypeSupported) {
                                                throw IllegalArgumentException("invalid value type! " + nodeValue)
                                            }
                                        }
                                        DEFAULT_VALUE_ATTR -> {
                                            item.defaultValue = nodeValue
                                        }
                                        else -> {}
                                    }
                                }
                                i++
                            }
                        }
                        // Only records the table name. The table itself is created lazily by the
                        // first mapItem, so an empty valueMapTable leaves no entry. With no open
                        // item it just warns and tableName keeps its old value.
                        VALUE_MAP_TABLE_TAG -> {
                            val count = pullParser.attributeCount
                            val needFindSettingItem = dependentItem ?: settingItem
                            if (needFindSettingItem != null) {
                                var i = 0
                                while (i < count) {
                                    val nodeName = pullParser.getAttributeName(i)
                                    val nodeValue = pullParser.getAttributeValue(i)
                                    if (nodeName == TABLE_NAME_ATTR) {
                                        if (TextUtils.isEmpty(nodeValue)) {
                                            throw IllegalArgumentException("table name can not be empty! " + needFindSettingItem.name)
                                        }
                                        tableName = nodeValue
                                    }
                                    i++
                                }
                            } else {
                                BackupLogger.w(
                                    TAG,
                                    "Can't parser value map when the setting item is null!"
                                )
                            }
                        }
                        MAP_ITEM_TAG -> {
                            val count = pullParser.attributeCount
                            // Map items attach to the open dependent item if there is one,
                            // otherwise to the setting item, the same choice valueMapTable makes.
                            val needFindSettingItem = dependentItem ?: settingItem
                            if (needFindSettingItem == null) {
                                throw IllegalArgumentException("setting item is null when parser $tag! " + entity?.settingItemId)
                            }
                            val mapItem = MapItem()
                            var i = 0
                            while (i < count) {
                                val nodeName = pullParser.getAttributeName(i)
                                val nodeValue = pullParser.getAttributeValue(i)
                                if (nodeName != null) {
                                    when (nodeName) {
                                        MAP_NAME_ATTR -> {
                                            // A repeated map name is only logged, and the put
                                            // further down then overwrites the earlier entry with
                                            // this one.
                                            val table = needFindSettingItem.valueMapTable[tableName]
                                            if (table != null) {
                                                val item = table[nodeValue]
                                                if (item != null) {
                                                    BackupLogger.w(TAG, "map name exist, pls check! value=${nodeValue}, settingItem=${needFindSettingItem.name}")
                                                }
                                            }
                                            mapItem.name = nodeValue
                                        }
                                        MAP_VALUE_ATTR -> {
                                            mapItem.value = nodeValue
                                        }
                                        // The dependency key is read from an attribute spelled
                                        // like the dependentSettingItem element name.
                                        DEPENDENT_SETTING_ITEM_TAG -> {
                                            mapItem.depKey = nodeValue
                                        }
                                        DEPENDENT_VALUE -> {
                                            mapItem.depValue = nodeValue
                                        }
                                        else -> {}
                                    }

                                }
                                i++
                            }
                            // Checks run in this order: a dependency key needs a value, then name
                            // and value must be set, then a table name must be known. For example,
                            // depKey="a" with no dependentValue throws here before the name is
                            // checked.
                            if (!TextUtils.isEmpty(mapItem.depKey)
                                && TextUtils.isEmpty(mapItem.depValue)) {
                                throw IllegalArgumentException("dependent value must init when dependent key not null! " + entity?.settingItemId)
                            }
                            if (TextUtils.isEmpty(mapItem.name) || TextUtils.isEmpty(mapItem.value)) {
                                throw IllegalArgumentException("parser $tag, name or value is null! " + entity?.settingItemId)
                            }
                            if (TextUtils.isEmpty(tableName)) {
                                throw IllegalArgumentException("parser $tag, map table name can not be empty when config mapItem! " + entity?.settingItemId)
                            }
                            // For example, tableName "t" and mapName "on" on an item with no
                            // tables give valueMapTable["t"] = {"on" -> mapItem}, and later items
                            // in "t" join that map.
                            val map = needFindSettingItem.valueMapTable[tableName]
                            if (map != null) {
                                map[mapItem.name!!] = mapItem
                            } else {
                                val tmpMap: MutableMap<String, MapItem> = HashMap()
                                tmpMap[mapItem.name!!] = mapItem
                                needFindSettingItem.valueMapTable[tableName!!] = tmpMap
                            }
                        }
                        // Unlike the other numeric attributes, parse failures here are caught per
                        // value and only logged, so parsing continues and the other limit can
                        // still be set.
                        ENABLE_OS_VERSION -> {
                            val count = pullParser.attributeCount
                            var i = 0
                            while (i < count) {
                                val nodeName = pullParser.getAttributeName(i)
                                val nodeValue = pullParser.getAttributeValue(i)
                                when (nodeName) {
                                    MIN_ATTR -> {
                                        try {
                                            SettingItemsRestoreManager.getInstance().setMinOsVersion(Integer.parseInt(nodeValue))
                                        }catch (e: NumberFormatException) {
                                            BackupLogger.w(TAG, "parser os min version exception. value:$nodeValue")
                                        }
                                    }
                                    MAX_ATTR -> {
                                        try {
                                            SettingItemsRestoreManager.getInstance().setMaxOsVersion(Integer.parseInt(nodeValue))
                                        }catch (e: NumberFormatException) {
                                            BackupLogger.w(TAG, "parser os max version exception. value:$nodeValue")
                                        }
                                    }
                                }
                                i++
                            }
                        }
                        ENABLE_SDK_VERSION -> {
                            val count = pullParser.attributeCount
                            var i = 0
                            while (i < count) {
                                val nodeName = pullParser.getAttributeName(i)
                                val nodeValue = pullParser.getAttributeValue(i)
                                when (nodeName) {
                                    MIN_ATTR-> {
                                        try {
                                            SettingItemsRestoreManager.getInstance().setMinSdkVersion(Integer.parseInt(nodeValue))
                                        }catch (e: NumberFormatException) {
                                            BackupLogger.w(TAG, "parser min sdk version exception. value:$nodeValue")
                                        }
                                    }
                                    MAX_ATTR -> {
                                        try {
                                            SettingItemsRestoreManager.getInstance().setMaxSdkVersion(Integer.parseInt(nodeValue))
                                        }catch (e: NumberFormatException) {
                                            BackupLogger.w(TAG, "parser min sdk version exception. value:$nodeValue")
                                        }
                                    }
                                }
                                i++
                            }
                        }
                        // Each name attribute becomes a supported brand in the manager. Repeated
                        // brandItem elements add one brand each.
                        BRAND_ITEM -> {
                            val count = pullParser.attributeCount
                            var i = 0
                            while (i < count) {
                                val nodeName = pullParser.getAttributeName(i)
                                val nodeValue = pullParser.getAttributeValue(i)
                                if (nodeName == NAME_ATTR) {
                                    SettingItemsRestoreManager.getInstance().addSupportedBrand(nodeValue)
                                }
                                i++
                            }
                        }
                        else -> {}
                    }
                }
                // Malformed XML makes next() throw, which lands in the catch below and discards
                // everything parsed so far.
                eventType = pullParser.next()
            }
        } catch (e: Exception) {
            // The id in the message is that of the entity still open when parsing stopped, or null
            // if none was open.
            BackupLogger.w(TAG, "parser config exception. entity:$" + entity?.settingItemId + " e:" + e)
            return emptyMap()
        }
        return result
    }

    /**
     * Returns the integer text of the first version element at any depth, so
     * <cfg><version>3</version></cfg> gives 3. Returns -1 for empty input, a parse error,
     * non-numeric text such as " 3 " with spaces, or no version element.
     */
    fun parseConfigVersion(configStr: String?): Int {
        // Never reassigned, so it serves only as the -1 result for the early and not-found
        // returns.
        val version: Int = -1
        if (TextUtils.isEmpty(configStr)) {
            BackupLogger.w(TAG, "parserConfigVersion, empty string")
            return version
        }
        try {
            val factory = XmlPullParserFactory.newInstance()
            val pullParser = factory.newPullParser()
            pullParser.setInput(StringReader(configStr))
            var eventType = pullParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val tag = pullParser.name
                if (eventType == XmlPullParser.START_TAG && tag == VERSION_TAG) {
                    // nextText reads the element's text and throws if the element contains a child
                    // element, which then yields -1.
                    val versionStr = pullParser.nextText()
                    return versionStr.toInt()
                }
                eventType = pullParser.next()
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "parserConfigVersion, exception: $e")
            return -1
        }
        // Reached only when the whole document was read without finding a version start tag.
        BackupLogger.w(TAG, "parserConfigVersion, can not found version code info!")
        return version
    }
}
