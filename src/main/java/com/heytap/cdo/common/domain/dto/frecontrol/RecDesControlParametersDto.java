/*
 * Bundles recommendation-distribution control data as two maps keyed by Integer: one to lists of
 * PageStrategyDto for frequency control, the other to lists of PagePriorityDto for priority
 * control. Nothing is validated here; each nested DTO carries its own validVerify.
 */
package com.heytap.cdo.common.domain.dto.frecontrol;

import com.google.common.collect.Maps;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

/**
 * 推荐分发控制数据
 */

public class RecDesControlParametersDto {

    @FieldIndex(1)
    private Map<Integer,List<PageStrategyDto>> frequencyControl = Maps.newHashMap();

    @FieldIndex(2)
    private Map<Integer,List<PagePriorityDto>> priorityControl = Maps.newHashMap();

    /**
     * Stores the given maps as they are, replacing the default empty HashMaps, so null arguments
     * leave null fields.
     */
    public RecDesControlParametersDto(Map<Integer, List<PageStrategyDto>> frequencyControl, Map<Integer, List<PagePriorityDto>> priorityControl) {
        this.frequencyControl = frequencyControl;
        this.priorityControl = priorityControl;
    }

    public RecDesControlParametersDto() {
    }

    public Map<Integer, List<PageStrategyDto>> getFrequencyControl() {
        return frequencyControl;
    }

    public Map<Integer, List<PagePriorityDto>> getPriorityControl() {
        return priorityControl;
    }

    public void setFrequencyControl(Map<Integer, List<PageStrategyDto>> frequencyControl) {
        this.frequencyControl = frequencyControl;
    }

    public void setPriorityControl(Map<Integer, List<PagePriorityDto>> priorityControl) {
        this.priorityControl = priorityControl;
    }

    @Override
    public String toString() {
        return "RecDesControlParametersDto{" +
                "frequencyControl=" + frequencyControl +
                ", priorityControl=" + priorityControl +
                '}';
    }
}
