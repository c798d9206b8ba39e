// Stand-in for the market SDK's app resource DTO (the DTOs here hold it; subclasses keep extras in its ext map)
package com.heytap.cdo.common.domain.dto;

import java.util.Map;

public class ResourceDto {
    private Map<String, String> ext;

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
