// Stand-in for the market SDK's base card DTO (only the extension map its subclasses read and write)
package com.heytap.cdo.card.domain.dto;

import java.util.Map;

public class CardDto {
    private Map<String, Object> ext;

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
