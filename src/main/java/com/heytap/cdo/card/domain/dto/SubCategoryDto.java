/*
 * Sub-category entry, a subtype of AbstractResourceDto. It holds its own name, id, page key and
 * picture, the id and name of a base entry, and a stat map. FieldIndex values 1 to 7 are each used
 * once, and toString prints the fields in that order.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class SubCategoryDto
        extends AbstractResourceDto {
    /**
     * baseId, id and pageKey are primitive ints that read 0 until set, so a real id of 0 cannot be
     * told apart from an unset one.
     */
    @FieldIndex(5)
    private int baseId;
    @FieldIndex(6)
    private String baseName;
    @FieldIndex(2)
    private int id;
    @FieldIndex(1)
    private String name;
    @FieldIndex(3)
    private int pageKey;
    @FieldIndex(4)
    private String pic;
    /**
     * The setter stores the given reference with no copy and no default, so this stays null until
     * setStat is called.
     */
    @FieldIndex(7)
    private Map<String, String> stat;

    public int getBaseId() {
        return this.baseId;
    }

    public String getBaseName() {
        return this.baseName;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getPageKey() {
        return this.pageKey;
    }

    public String getPic() {
        return this.pic;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageKey(int pageKey) {
        this.pageKey = pageKey;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public String toString() {
        return "SubCategoryDto{name='" + this.name + '\'' + ", id=" + this.id + ", pageKey=" + this.pageKey + ", pic='" + this.pic + '\'' + ", baseId=" + this.baseId + ", baseName='" + this.baseName + '\'' + ", stat=" + this.stat + '}';
    }
}
