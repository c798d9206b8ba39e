// Stand-in for the market SDK's base card DTO (the extension map and the action/title-colour accessors its subclasses use)
package com.heytap.cdo.card.domain.dto;

import java.util.Map;

public class CardDto {
    private Map<String, Object> ext;
    private String actionType;
    private String actionParam;
    private String titleColor;

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
