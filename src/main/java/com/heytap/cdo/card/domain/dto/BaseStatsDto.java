/*
 * Carries statistics for a page: a page key, a string map named stat and an object map named ext.
 * The typed accessors keep stage, type, columnType, imageUrl and version in ext under fixed keys.
 * Setters create the map when it is missing, and getters return 0 or null when the map or key is
 * absent.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class BaseStatsDto {
    /**
     * Key names for the stage and type entries in ext. The columnType, imageUrl and version
     * entries use literal keys instead.
     */
    public interface ExtKey {
        String TYPE = "type";
        String STAGE = "stage";
    }

    @FieldIndex(1)
    private long pageKey;

    @FieldIndex(2)
    private Map<String, String> stat;

    @FieldIndex(3)
    private Map<String, Object> ext;

    public long getPageKey() {
        return pageKey;
    }

    public void setPageKey(long pageKey) {
        this.pageKey = pageKey;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setStage(int stage) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put(ExtKey.STAGE, stage);
    }

    /**
     * Casts the stored object straight to int. An entry put in through setExt as a String or Long
     * fails here with ClassCastException.
     */
    public int getStage() {
        if(ext == null) {
            return 0;
        }
        Object stage = ext.get(ExtKey.STAGE);
        return stage != null ? (int)stage : 0;
    }

    /**
     * Same rule as getStage, for the "type" key.
     */
    public int getType() {
        if(ext == null) {
            return 0;
        }
        Object type = ext.get(ExtKey.TYPE);
        return type != null ? (int)type : 0;
    }

    public void setType(int type) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put(ExtKey.TYPE, type);
    }

    /**
     * Converts any stored object with String.valueOf, so a non-String value set through setExt is
     * still returned as text.
     */
    public String getColumnType() {
        if(ext == null) {
            return null;
        }
        Object columnType = ext.get("columnType");
        return columnType != null ? String.valueOf(columnType) : null;
    }

    public void setColumnType(String columnType) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put("columnType", columnType);
    }

    public String getImageUrl() {
        if(ext == null) {
            return null;
        }
        Object imageUrl = ext.get("imageUrl");
        return imageUrl != null ? String.valueOf(imageUrl) : null;
    }

    public void setImageUrl(String imageUrl) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put("imageUrl", imageUrl);
    }

    public void setVersion(int version) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put("version", version);
    }

    /**
     * Unlike getStage and getType, this goes through getIntegerFromMap, which yields 0 rather than
     * throwing for a value that is not an Integer.
     */
    public int getVersion() {
        return getIntegerFromMap("version");
    }

    /**
     * Returns 0 for a missing map, a missing key or any value that is not an Integer. For example,
     * a stored Long 2 gives 0.
     */
    private int getIntegerFromMap(String key) {
        if (ext == null) {
            return 0;
        }
        Object value = ext.get(key);
        return value != null && value instanceof Integer ? (int) value : 0;
    }

    @Override
    public String toString() {
        return "BaseStatsDto{" +
                "pageKey=" + pageKey +
                ", stat=" + stat +
                ", ext=" + ext +
                '}';
    }
}
