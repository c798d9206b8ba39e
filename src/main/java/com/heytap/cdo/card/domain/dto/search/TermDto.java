/*
 * Describes one term: a name, an action type and its parameter, a type string, a first-level
 * category id, a source key, and two string maps named ext and stat. It extends
 * AbstractResourceDto and tags its fields with FieldIndex 1 to 8. The accessors store and return
 * every value, maps included, by reference.
 */
package com.heytap.cdo.card.domain.dto.search;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class TermDto extends AbstractResourceDto {
    @FieldIndex(value = 1)
    private String name;

    @FieldIndex(value = 2)
    private String actionType;

    @FieldIndex(value = 3)
    private String actionParam;

    @FieldIndex(value = 4)
    private String type;

    /**
     * A primitive int, so an unset category reads as 0 rather than null.
     */
    @FieldIndex(value = 5)
    private int catLev1;

    @FieldIndex(value = 6)
    private String srcKey;

    /**
     * Both maps are kept as the caller's own instances. setExt and setStat do not copy them, so
     * later changes to a passed map are seen through the getters.
     */
    @FieldIndex(value = 7)
    private Map<String, String> ext;

    @FieldIndex(value = 8)
    private Map<String, String> stat;

    public String getActionParam() {
        return this.actionParam;
    }

    public String getActionType() {
        return this.actionType;
    }

    public int getCatLev1() {
        return this.catLev1;
    }

    public Map<String, String> getExt() {
        return this.ext;
    }

    public String getName() {
        return this.name;
    }

    public String getSrcKey() {
        return this.srcKey;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public String getType() {
        return this.type;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCatLev1(int catLev1) {
        this.catLev1 = catLev1;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSrcKey(String srcKey) {
        this.srcKey = srcKey;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Maps print through their own toString, for example ext={k=v} for a one-entry HashMap, or
     * ext=null when unset.
     */
    public String toString() {
        return "TermDto{name='" + this.name + '\'' + ", actionType='" + this.actionType + '\'' + ", actionParam='" + this.actionParam + '\'' + ", type='" + this.type + '\'' + ", catLev1=" + this.catLev1 + ", srcKey='" + this.srcKey + '\'' + ", ext=" + this.ext + ", stat=" + this.stat + '}';
    }
}
