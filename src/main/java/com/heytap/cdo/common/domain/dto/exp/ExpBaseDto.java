/*
 * Holds one experiment entry: a plan id plus config and stat string maps. The maps start empty and
 * the fields are public. Getters and setters pass map references without copying, so edits made
 * through getConfig() change this object.
 */
package com.heytap.cdo.common.domain.dto.exp;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

/**
 * 实验的实体基类
 */
public class ExpBaseDto {

    /**
     * 方案编号
     */
    @FieldIndex(1)
    public String itemId;

    /**
     * 实验配置值
     */
    @FieldIndex(2)
    public Map<String, String> config = new HashMap<String, String>();

    /**
     * 统计参数
     */
    @FieldIndex(3)
    public Map<String, String> stat = new HashMap<String, String>();

    public Map<String, String> getConfig() {
        return config;
    }

    public String getItemId() {
        return itemId;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    /**
     * Stores the argument as it is; passing null replaces the empty default map.
     */
    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    /**
     * Maps print in HashMap iteration order, for example itemId='a', config={k=v}.
     */
    @Override
    public String toString() {
        return "ExpBaseDto{" +
                "itemId='" + itemId + '\'' +
                ", config=" + config +
                ", stat=" + stat +
                '}';
    }
}
