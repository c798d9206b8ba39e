/*
 * Describes where an experiment applies: a business type number, scene and module names, and the
 * experiment parameter names to read. Either build it empty and fill it through the setters, or
 * pass all four values to the full constructor.
 */
package com.heytap.cdo.common.domain.dto.exp;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * 实验配置信息DTO
 */
public class ExpConfigInfoDto {


    /**
     * 业务编号
     */
    @FieldIndex(1)
    private int type;

    /**
     * 场景名称
     */
    @FieldIndex(2)
    private String sceneName;

    /**
     * 模块名称
     */
    @FieldIndex(3)
    private String modelName;

    /**
     * 实验参数名称
     */
    @FieldIndex(4)
    private List<String> expParamName;

    /**
     * Leaves type at 0, because it is a primitive int, and leaves the other fields null.
     */
    public ExpConfigInfoDto() {
    }

    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    public List<String> getExpParamName() {
        return expParamName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getType() {
        return type;
    }

    public void setExpParamName(List<String> expParamName) {
        this.expParamName = expParamName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null list prints as expParamName=null.
     */
    @Override
    public String toString() {
        return "ExpConfigInfoDto{" +
                "type=" + type +
                ", sceneName='" + sceneName + '\'' +
                ", modelName='" + modelName + '\'' +
                ", expParamName=" + expParamName +
                '}';
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public ExpConfigInfoDto(int type, String sceneName, String modelName, List<String> expParamName) {
        this.type = type;
        this.sceneName = sceneName;
        this.modelName = modelName;
        this.expParamName = expParamName;
    }
}
