/*
 * Parses XML configuration strings with an XmlPull parser through two independent entry points.
 * One reads only the integer inside the first version element. The other walks the whole document
 * and builds a map from unique id to setting or function item entities. The full parse is a single
 * forward pass: local variables hold the currently open entity, support-version block, setting
 * item, dependent setting item and value-map table name. Start tags create or fill these objects,
 * and end tags copy finished objects into their parent, so nesting follows from tag order rather
 * than being checked. Brand names go to the ThirdSettingItemsManager singleton as they are met and
 * are not part of the returned map.
 */
package com.coloros.melsaren.thirdPlugin.settingitems;

import android.text.TextUtils;

import com.coloros.foundation.d.l;
import com.coloros.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersions;
import com.coloros.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersions.SettingItem;
import com.coloros.melsaren.thirdPlugin.settingitems.SettingItemEntity.SupportVersions.SettingItem.MapItem;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has no instance state beyond static constants; each parse builds its own parser and working
 * variables.
 */
public class ThirdSettingItemsXmlParser {
    /**
     * Attribute names read from start tags; brand items and setting items both use the plain name
     * attribute, so the enclosing tag decides which meaning applies.
     */
    private static final String ATTR_ANDROID_RELEASE_VERSIONS = "androidReleaseVersions";
    private static final String ATTR_BRAND_ITEM = "name";
    private static final String ATTR_DEPENDENT_VALUE = "dependentValue";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_ID = "id";
    private static final String ATTR_ITEM_CATEGORY = "category";
    private static final String ATTR_ITEM_DEFAULT_VALUE = "defaultValue";
    private static final String ATTR_ITEM_NAME = "name";
    private static final String ATTR_ITEM_VALUE_TYPE = "valueType";
    private static final String ATTR_MAP_NAME = "mapName";
    private static final String ATTR_MAP_VALUE = "mapValue";
    private static final String ATTR_MAX_SDK_VERSION = "maxSdkVersion";
    private static final String ATTR_MIN_SDK_VERSION = "minSdkVersion";
    private static final String ATTR_OS_VERSIONS = "osVersions";
    private static final String ATTR_PHONE_MODELS = "phoneModels";
    private static final String ATTR_TABLE_NAME = "tableName";
    private static final String TAG = "SettingItemsParser";
    /**
     * Element names are compared exactly and case-sensitively with getName(); dependentSettingItem
     * is also reused as the attribute name that links a mapItem to another setting.
     */
    private static final String TAG_BRAND_ITEM = "brandItem";
    private static final String TAG_DEPENDENT_SETTING_ITEM = "dependentSettingItem";
    private static final String TAG_FUNCTION_ITEM_ENTITY = "functionItemEntity";
    private static final String TAG_MAP_ITEM = "mapItem";
    private static final String TAG_SETTING_ITEM = "settingItem";
    private static final String TAG_SETTING_ITEM_ENTITY = "settingItemEntity";
    private static final String TAG_SUPPORT_VERSIONS = "supportVersions";
    private static final String TAG_VALUE_MAP_TABLE = "valueMapTable";
    private static final String TAG_VERSION_CODE = "version";

    /**
     * Returns the integer text of the first version start tag in document order, or -1 when the
     * input is null or empty, no version tag exists, or anything throws; for example
     * <version>12</version> yields 12, while <version>v12</version> reaches the catch and yields
     * -1.
     */
    public int parserConfigVersion(String xmlString) {
        if (TextUtils.isEmpty(xmlString)) {
            l.d(TAG, "parserConfigVersion. empty string!");
            return -1;
        }

        try {
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(new StringReader(xmlString));
            for (int event = pullParser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = pullParser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (TAG_VERSION_CODE.equals(pullParser.getName())) {
                    // nextText() throws if the element contains child tags, and the text is not
                    // trimmed, so " 12" also fails parseInt and ends in -1.
                    return Integer.parseInt(pullParser.nextText());
                }
            }
        } catch (Exception e) {
            l.d(TAG, "parserConfigVersion, exception: " + e);
            return -1;
        }

        l.d(TAG, "parserConfigVersion, can not found version code info!");
        return -1;
    }

    /**
     * Returns id to entity for every entity still valid at its end tag. Null or empty input, any
     * exception, or a duplicate id yields the immutable Collections.emptyMap() instead of a
     * partial result; success returns the mutable HashMap.
     */
    public Map<Integer, SettingItemEntity> parserConfig(String xmlString) {
        // Each variable holds the element currently open; valueMapTableName is never reset, so it
        // carries over to later map items until another table name is read.
        SettingItemEntity localEntity = null;
        SupportVersions localSupportVersion = null;
        SettingItem localSettingItem = null;
        SettingItem dependentSettingItem = null;
        String valueMapTableName = null;

        HashMap<Integer, SettingItemEntity> localItems = new HashMap<>();

        try {
            if (TextUtils.isEmpty(xmlString)) {
                l.d(TAG, "parserConfig, config string is empty!");
                return Collections.emptyMap();
            }

            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(new StringReader(xmlString));
            for (int event = pullParser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = pullParser.next()) {
                String tagName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Registers every name attribute with the manager at once, so brands stay
                        // recorded even when the parse later fails and returns an empty map.
                        if (TAG_BRAND_ITEM.equals(tagName)) {
                            int count = pullParser.getAttributeCount();
                            for (int index = 0; index < count; ++index) {
                                String attrName = pullParser.getAttributeName(index);
                                String attrValue = pullParser.getAttributeValue(index);
                                if (ATTR_BRAND_ITEM.equals(attrName)) {
                                    ThirdSettingItemsManager.getInstance().addSupportBrand(attrValue);
                                }
                            }
                        } else if (TAG_SETTING_ITEM_ENTITY.equals(tagName)
                                || TAG_FUNCTION_ITEM_ENTITY.equals(tagName)) {
                            // A new entity replaces any unfinished one; it reaches localItems only
                            // through the matching end tag.
                            localEntity = new SettingItemEntity();
                            if (TAG_FUNCTION_ITEM_ENTITY.equals(tagName)) {
                                localEntity.mIsFunctionItem = true;
                            }

                            int count = pullParser.getAttributeCount();
                            for (int index = 0; index < count; ++index) {
                                try {
                                    String attrName = pullParser.getAttributeName(index);
                                    String attrValue = pullParser.getAttributeValue(index);
                                    if (ATTR_ID.equals(attrName)) {
                                        try {
                                            // On a non-numeric id the attribute loop stops, so
                                            // attributes after id, such as desc, are not read and
                                            // mUniqueId keeps its earlier value.
                                            localEntity.mUniqueId = Integer.parseInt(attrValue);
                                        } catch (NumberFormatException e) {
                                            l.d(TAG, "unique id parser error. id:" + attrValue);
                                            break;
                                        }
                                    } else if (ATTR_DESC.equals(attrName)) {
                                        localEntity.mDesc = attrValue;
                                    }
                                } catch (Exception e) {
                                    // mark the entity invalid so it is skipped at its end tag
                                    localEntity.mUniqueId = -1;
                                    break;
                                }
                            }
                        } else if (TAG_SUPPORT_VERSIONS.equals(tagName)) {
                            // Collects version constraints; the block is attached to the entity
                            // only at its end tag, and only if it survived attribute parsing.
                            localSupportVersion = new SupportVersions();

                            int count = pullParser.getAttributeCount();
                            for (int index = 0; index < count; ++index) {
                                try {
                                    String attrName = pullParser.getAttributeName(index);
                                    String attrValue = pullParser.getAttributeValue(index);

                                    if (ATTR_OS_VERSIONS.equals(attrName)) {
                                        // Semicolon lists become separate entries, e.g. "11;12"
                                        // adds "11" and "12"; String.split drops trailing empty
                                        // pieces, so "11;" adds only "11".
                                        String[] osVersions = attrValue.split(";");
                                        for (String version : osVersions) {
                                            localSupportVersion.mSupportOsVersions.add(version);
                                        }
                                    } else if (ATTR_PHONE_MODELS.equals(attrName)) {
                                        String[] phoneModels = attrValue.split(";");
                                        for (String models : phoneModels) {
                                            localSupportVersion.mSupportPhoneModels.add(models);
                                        }
                                    } else if (ATTR_ANDROID_RELEASE_VERSIONS.equals(attrName)) {
                                        String[] androidVersions = attrValue.split(";");
                                        for (String version : androidVersions) {
                                            localSupportVersion.mSupportAndroidReleaseVersions.add(version);
                                        }
                                    } else if (ATTR_MIN_SDK_VERSION.equals(attrName)) {
                                        // A non-numeric sdk bound lands in the catch below, which
                                        // discards the whole block.
                                        localSupportVersion.mMinSdkVersion = Integer.parseInt(attrValue);
                                    } else if (ATTR_MAX_SDK_VERSION.equals(attrName)) {
                                        localSupportVersion.mMaxSdkVersion = Integer.parseInt(attrValue);
                                    }
                                } catch (Exception e) {
                                    l.d(TAG, "parse support version exception: " + e);
                                    // With the block nulled, its end tag attaches nothing, and
                                    // settingItem end tags inside it log and drop their items.
                                    localSupportVersion = null;
                                    break;
                                }
                            }
                        } else if (TAG_SETTING_ITEM.equals(tagName)
                                || TAG_DEPENDENT_SETTING_ITEM.equals(tagName)) {
                            int count = pullParser.getAttributeCount();

                            // Both kinds share attribute parsing and differ only in the slot they
                            // fill; a dependent item has its own slot so localSettingItem stays
                            // open as its parent.
                            SettingItem settingItem = null;
                            if (TAG_SETTING_ITEM.equals(tagName)) {
                                settingItem = new SettingItem();
                                localSettingItem = settingItem;
                            } else {
                                settingItem = new SettingItem();
                                dependentSettingItem = settingItem;
                            }

                            for (int index = 0; index < count; ++index) {
                                String attrName = pullParser.getAttributeName(index);
                                String attrValue = pullParser.getAttributeValue(index);

                                // Attribute names here match ignoring case, unlike entity and
                                // support-version attributes.
                                if (ATTR_ITEM_NAME.equalsIgnoreCase(attrName)) {
                                    settingItem.mName = attrValue;
                                } else if (ATTR_ITEM_CATEGORY.equalsIgnoreCase(attrName)) {
                                    settingItem.mCategory = attrValue;
                                    if (!settingItem.isValidCategory()) {
                                        l.d(TAG, "invalid setting category! item=" + settingItem);
                                        // This break only leaves the attribute loop: the item is
                                        // still attached at its end tag, but attributes after the
                                        // rejected one are not read.
                                        break;
                                    }
                                } else if (ATTR_ITEM_VALUE_TYPE.equalsIgnoreCase(attrName)) {
                                    settingItem.mValueType = attrValue;
                                    if (!settingItem.isValidValueType()) {
                                        l.d(TAG, "invalid value type! item=" + settingItem);
                                        break;
                                    }
                                } else if (ATTR_ITEM_DEFAULT_VALUE.equalsIgnoreCase(attrName)) {
                                    settingItem.mDefaultValue = attrValue;
                                }
                            }
                        } else if (TAG_VALUE_MAP_TABLE.equals(tagName)) {
                            int count = pullParser.getAttributeCount();

                            SettingItem currentSettingItem = null;
                            // The open dependent item takes precedence over the outer setting
                            // item, the same target choice map items make.
                            if (dependentSettingItem != null) {
                                currentSettingItem = dependentSettingItem;
                            } else {
                                currentSettingItem = localSettingItem;
                            }

                            if (currentSettingItem == null) {
                                l.d(TAG, "Can't parser value map when the setting item is null!");
                                // This break leaves the switch, not the event loop, so parsing
                                // goes on with the next event.
                                break;
                            }

                            for (int index = 0; index < count; ++index) {
                                String attrName = pullParser.getAttributeName(index);
                                String attrValue = pullParser.getAttributeValue(index);
                                if (ATTR_TABLE_NAME.equalsIgnoreCase(attrName)) {
                                    if (!TextUtils.isEmpty(attrValue)) {
                                        // Only the name is recorded; the table map itself is
                                        // created lazily by the first mapItem that uses it.
                                        valueMapTableName = attrValue;
                                    } else {
                                        l.d(TAG, "table name can not be empty! item=" + currentSettingItem);
                                        // After an empty name the previous table name stays in
                                        // effect for following map items.
                                        break;
                                    }
                                }
                            }
                        } else if (TAG_MAP_ITEM.equals(tagName)) {
                            int count = pullParser.getAttributeCount();

                            MapItem mapItem = new MapItem();

                            SettingItem currentSettingItem = null;
                            if (dependentSettingItem != null) {
                                currentSettingItem = dependentSettingItem;
                            } else {
                                currentSettingItem = localSettingItem;
                            }

                            if (currentSettingItem == null) {
                                l.d(TAG, "parser map item. local item is null! id:"
                                        + (localEntity == null ? "null" : localEntity.mUniqueId));
                                break;
                            }

                            for (int index = 0; index < count; ++index) {
                                String attrName = pullParser.getAttributeName(index);
                                String attrValue = pullParser.getAttributeValue(index);
                                if (ATTR_MAP_VALUE.equals(attrName)) {
                                    mapItem.mMapValue = attrValue;
                                } else if (ATTR_MAP_NAME.equals(attrName)) {
                                    mapItem.mMapName = attrValue;
                                } else if (TAG_DEPENDENT_SETTING_ITEM.equals(attrName)) {
                                    mapItem.mDependentSettingKey = attrValue;
                                } else if (ATTR_DEPENDENT_VALUE.equals(attrName)) {
                                    mapItem.mDependentValue = attrValue;
                                }
                            }

                            // Each rejection breaks out of the switch and skips just this mapItem.
                            if (mapItem.mDependentSettingKey != null && mapItem.mDependentValue == null) {
                                l.d(TAG, "dependent value must init when dependent key not null! name:" + currentSettingItem);
                                break;
                            }

                            if (mapItem.mMapValue == null || mapItem.mMapName == null) {
                                l.d(TAG, "parser map item, name or value is null! name:" + currentSettingItem);
                                break;
                            }

                            // Map items are grouped under the most recent table name, which is
                            // null if no valueMapTable has been read yet; HashMap accepts that
                            // null key. Within a table, a repeated mapName replaces the earlier
                            // item.
                            Map<String, MapItem> mapItems = currentSettingItem.mValueMapTable.get(valueMapTableName);
                            if (mapItems == null) {
                                mapItems = new HashMap<>();
                                currentSettingItem.mValueMapTable.put(valueMapTableName, mapItems);
                            }
                            mapItems.put(mapItem.mMapName, mapItem);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TAG_SETTING_ITEM_ENTITY.equals(tagName)
                                || TAG_FUNCTION_ITEM_ENTITY.equals(tagName)) {
                            // Entities failing isValid() are dropped without error, unlike
                            // duplicates below.
                            if (localEntity == null || !localEntity.isValid()) {
                                localEntity = null;
                                break;
                            }

                            if (localItems.get(localEntity.mUniqueId) != null ) {
                                // Thrown inside the try, so a single duplicate, e.g. two entities
                                // with id 5, discards every entity parsed so far and the method
                                // returns an empty map.
                                throw new IllegalArgumentException("unique id is duplicate, pls check it! id=" + localEntity.mUniqueId);
                            }

                            // Stores the result of cloneEntity(), then clears the working
                            // reference so a later end tag cannot add this entity again.
                            localItems.put(localEntity.mUniqueId, localEntity.cloneEntity());
                            localEntity = null;
                        } else if (TAG_SUPPORT_VERSIONS.equals(tagName)) {
                            if (localEntity != null && localSupportVersion != null) {
                                // Support blocks outside any open entity are discarded; the reset
                                // below runs in every case so a finished block never carries into
                                // the next one.
                                localEntity.mSupportInfo.add(localSupportVersion.cloneVersion());
                            }
                            localSupportVersion = null;
                        } else if (TAG_SETTING_ITEM.equals(tagName)) {
                            if (localSettingItem != null && localSupportVersion != null) {
                                // A setting item reaches an entity only through an open
                                // support-version block, so it must sit inside supportVersions to
                                // be kept.
                                localSupportVersion.mSettingItems.add(localSettingItem.cloneSettingItem());
                            } else {
                                l.d(TAG, "end tag setting item, but setting item is null!");
                            }
                            localSettingItem = null;
                        } else if (TAG_VALUE_MAP_TABLE.equals(tagName)) {
                            // nothing to finish on close
                        } else if (TAG_MAP_ITEM.equals(tagName)) {
                            // nothing to finish on close
                        } else if (TAG_DEPENDENT_SETTING_ITEM.equals(tagName)) {
                            if (dependentSettingItem != null) {
                                // Requires an open settingItem parent: with none open, this call
                                // throws, the outer catch runs and the parse returns an empty map.
                                // A repeated dependent name replaces the earlier entry.
                                localSettingItem.mDependentSettingItemMap.put(dependentSettingItem.mName, dependentSettingItem.cloneSettingItem());
                            } else {
                                l.d(TAG, "end dependent item tag, but the dependent setting item is null!");
                            }
                            dependentSettingItem = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            l.d(TAG, "parserXmlVersionCode, exception: " + e);
            // XML syntax errors end up here as well, so malformed input also yields an empty map.
            return Collections.emptyMap();
        }

        return localItems;
    }
}
