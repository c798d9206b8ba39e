package com.oplus.melsaren.thirdPlugin.settingitems;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of the setting items config: an id and description, and per version block
 * (supportVersions) the settings rows (settingItem) it maps to, with value map tables and
 * dependent items.
 */
public class SettingItemEntity {
    /**
     * -1 means unset. isIdValid() accepts 0 and above.
     */
    private int settingItemId = -1;
    private String description;
    /**
     * The getter returns this live list, so entries are added to it directly, not through a
     * setter.
     */
    private final List<SupportVersion> supportInfo = new ArrayList<>();

    public int getSettingItemId() {
        return settingItemId;
    }

    public void setSettingItemId(int settingItemId) {
        this.settingItemId = settingItemId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<SupportVersion> getSupportInfo() {
        return supportInfo;
    }

    public boolean isIdValid() {
        return settingItemId >= 0;
    }

    /**
     * A deep copy, down to each MapItem and dependent item, so changing the copy never reaches
     * this entity.
     */
    public SettingItemEntity copy() {
        SettingItemEntity entity = new SettingItemEntity();
        entity.settingItemId = settingItemId;
        entity.description = description;
        for (SupportVersion version : supportInfo) {
            entity.supportInfo.add(version.copy());
        }
        return entity;
    }

    @Override
    public String toString() {
        return "SettingItemEntity{id=" + settingItemId + ", desc=" + description + ", versions=" + supportInfo + "}";
    }

    /** The devices a block applies to and its settings rows. Empty lists and -1 bounds mean any. */
    public static class SupportVersion {
        /**
         * These lists are returned live, so callers fill them in place.
         */
        private final List<String> os = new ArrayList<>();
        private final List<String> releaseVersions = new ArrayList<>();
        private final List<String> model = new ArrayList<>();
        private int minSdk = -1;
        private int maxSdk = -1;
        private int minOplus = -1;
        private int maxOplus = -1;
        private final List<SettingItem> settingItems = new ArrayList<>();

        public List<String> getOs() {
            return os;
        }

        public List<String> getReleaseVersions() {
            return releaseVersions;
        }

        public List<String> getModel() {
            return model;
        }

        public int getMinSdk() {
            return minSdk;
        }

        public void setMinSdk(int minSdk) {
            this.minSdk = minSdk;
        }

        public int getMaxSdk() {
            return maxSdk;
        }

        public void setMaxSdk(int maxSdk) {
            this.maxSdk = maxSdk;
        }

        public int getMinOplus() {
            return minOplus;
        }

        public void setMinOplus(int minOplus) {
            this.minOplus = minOplus;
        }

        public int getMaxOplus() {
            return maxOplus;
        }

        public void setMaxOplus(int maxOplus) {
            this.maxOplus = maxOplus;
        }

        public List<SettingItem> getSettingItems() {
            return settingItems;
        }

        /**
         * Copies the lists' contents and each setting item, so the new block shares no list with
         * this one.
         */
        public SupportVersion copy() {
            SupportVersion version = new SupportVersion();
            version.os.addAll(os);
            version.releaseVersions.addAll(releaseVersions);
            version.model.addAll(model);
            version.minSdk = minSdk;
            version.maxSdk = maxSdk;
            version.minOplus = minOplus;
            version.maxOplus = maxOplus;
            for (SettingItem item : settingItems) {
                version.settingItems.add(item.copy());
            }
            return version;
        }

        @Override
        public String toString() {
            // Leaves out the setting items.
            return "SupportVersion{os=" + os + ", release=" + releaseVersions + ", model=" + model
                    + ", sdk=[" + minSdk + "," + maxSdk + "], oplus=[" + minOplus + "," + maxOplus + "]}";
        }

        /** One settings row: its name, table (category), value type and default value. */
        public static class SettingItem {
            public static final String CATEGORY_SYSTEM = "system";
            public static final String CATEGORY_SECURE = "secure";
            public static final String CATEGORY_GLOBAL = "global";
            public static final String TYPE_INT = "int";
            public static final String TYPE_LONG = "long";
            public static final String TYPE_FLOAT = "float";
            public static final String TYPE_STRING = "string";

            private String name;
            private String category;
            private String type;
            private String defaultValue;
            /**
             * Two levels: each outer key names a table, and each inner key maps to one MapItem.
             * copy() rebuilds both levels.
             */
            private final Map<String, Map<String, MapItem>> valueMapTable = new HashMap<>();
            /**
             * Each dependent item is deep copied by calling its own copy().
             */
            private final Map<String, SettingItem> dependentItemMap = new HashMap<>();

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getDefaultValue() {
                return defaultValue;
            }

            public void setDefaultValue(String defaultValue) {
                this.defaultValue = defaultValue;
            }

            public Map<String, Map<String, MapItem>> getValueMapTable() {
                return valueMapTable;
            }

            public Map<String, SettingItem> getDependentItemMap() {
                return dependentItemMap;
            }

            public boolean isSettingsCategory() {
                // Case is ignored, and a null category gives false.
                return CATEGORY_SYSTEM.equalsIgnoreCase(category) || CATEGORY_SECURE.equalsIgnoreCase(category)
                        || CATEGORY_GLOBAL.equalsIgnoreCase(category);
            }

            public boolean isValueTypeSupported() {
                // Case is ignored, and a null type gives false.
                return TYPE_INT.equalsIgnoreCase(type) || TYPE_LONG.equalsIgnoreCase(type)
                        || TYPE_FLOAT.equalsIgnoreCase(type) || TYPE_STRING.equalsIgnoreCase(type);
            }

            public SettingItem copy() {
                SettingItem item = new SettingItem();
                item.name = name;
                item.category = category;
                item.type = type;
                item.defaultValue = defaultValue;
                for (Map.Entry<String, Map<String, MapItem>> table : valueMapTable.entrySet()) {
                    Map<String, MapItem> copied = new HashMap<>();
                    for (Map.Entry<String, MapItem> entry : table.getValue().entrySet()) {
                        copied.put(entry.getKey(), entry.getValue().copy());
                    }
                    item.valueMapTable.put(table.getKey(), copied);
                }
                for (Map.Entry<String, SettingItem> dep : dependentItemMap.entrySet()) {
                    item.dependentItemMap.put(dep.getKey(), dep.getValue().copy());
                }
                return item;
            }

            @Override
            public String toString() {
                return "SettingItem{name=" + name + ", category=" + category + ", type=" + type
                        + (TextUtils.isEmpty(defaultValue) ? "" : ", default=" + defaultValue) + "}";
            }

            /** One row of a value map table: the shown name, the stored value, a dependent value. */
            public static class MapItem {
                private String name;
                private String value;
                private String depKey;
                private String depValue;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getDepKey() {
                    return depKey;
                }

                public void setDepKey(String depKey) {
                    this.depKey = depKey;
                }

                public String getDepValue() {
                    return depValue;
                }

                public void setDepValue(String depValue) {
                    this.depValue = depValue;
                }

                /**
                 * Every field is a String, so copying the references is enough.
                 */
                public MapItem copy() {
                    MapItem item = new MapItem();
                    item.name = name;
                    item.value = value;
                    item.depKey = depKey;
                    item.depValue = depValue;
                    return item;
                }

                @Override
                public String toString() {
                    // Shows only the name and value.
                    return "MapItem{" + name + "=" + value + "}";
                }
            }
        }
    }
}
