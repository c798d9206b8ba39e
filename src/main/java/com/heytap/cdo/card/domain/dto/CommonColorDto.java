/*
 * Keeps colours in a map whose keys putColor limits to the ColorEnum key strings. getColorByKey
 * reads any key and falls back to the EMPTY constant when nothing is stored. setColorMap replaces
 * the whole map without any check.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class CommonColorDto {

    private static final String EMPTY = "";
    @FieldIndex(1)
    private Map<String, String> colorMap = new HashMap<>();

    /**
     * Scans every ColorEnum constant; a key that matches none, including null, throws
     * UnsupportedOperationException with the key as its message.
     */
    private void checkColorKey(String colorKey) {
        ColorEnum[] colorEnums = ColorEnum.values();
        for (ColorEnum colorEnum : colorEnums) {
            if (colorEnum.getColorKey().equals(colorKey)) {
                return;
            }
        }
        throw new UnsupportedOperationException(colorKey);

    }

    public String getColorByKey(String colorKey) {
        // A key that is missing or mapped to null yields EMPTY rather than null.
        return colorMap.get(colorKey) == null ? EMPTY : colorMap.get(colorKey);
    }

    public Map<String, String> getColorMap() {
        return colorMap;
    }

    public void putColor(String colorKey, String colorValue) {
        checkColorKey(colorKey);
        colorMap.put(colorKey, colorValue);
    }

    public void setColorMap(Map<String, String> colorMap) {
        this.colorMap = colorMap;
    }

    @Override
    public String toString() {
        return "CommonColorDto{" +
                "colorMap=" + colorMap +
                '}';
    }
}
