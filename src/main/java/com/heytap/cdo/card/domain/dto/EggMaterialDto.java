/*
 * Groups an easter egg's materials as a type code, a list of EasterEggMaterial entries, an
 * animation direction int, a long id and a string map. Getters and setters read and write each
 * field directly.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class EggMaterialDto {

    /**
     * Fields are declared out of FieldIndex order (3, 5, 1, 2, 4), so use the numbers, not the
     * position in the file, when picking an unused index for a new field.
     */
    @FieldIndex(3)
    private int animDirection;

    @FieldIndex(5)
    private long id;

    @FieldIndex(1)
    private int easterEggType;

    @FieldIndex(2)
    private List<EasterEggMaterial> materialList;

    @FieldIndex(4)
    private Map<String, String> stat;

    public EggMaterialDto() {
    }

    public int getAnimDirection() {
        return this.animDirection;
    }

    public int getEasterEggType() {
        return this.easterEggType;
    }

    public long getId() {
        return this.id;
    }

    public List<EasterEggMaterial> getMaterialList() {
        return this.materialList;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public void setAnimDirection(int animDirection) {
        this.animDirection = animDirection;
    }

    public void setEasterEggType(int easterEggType) {
        this.easterEggType = easterEggType;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list itself, so entries added to it later are seen through
     * getMaterialList().
     */
    public void setMaterialList(List<EasterEggMaterial> materialList) {
        this.materialList = materialList;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public String toString() {
        return "EggMaterialCardDto{easterEggType=" + this.easterEggType + ", materialList=" + this.materialList + ", animDirection=" + this.animDirection + ", id=" + this.id + '}';
    }
}
