/*
 * Bundles a list of ForceAppDto entries with a single fsUrl string; both are null until set.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ForceAppWrapDto {

    @FieldIndex(1)
    private List<ForceAppDto> forceAppDtos;

    @FieldIndex(2)
    private String fsUrl;

    public List<ForceAppDto> getForceAppDtos() {
        return forceAppDtos;
    }

    public String getFsUrl() {
        return fsUrl;
    }

    public void setForceAppDtos(List<ForceAppDto> forceAppDtos) {
        this.forceAppDtos = forceAppDtos;
    }

    public void setFsUrl(String fsUrl) {
        this.fsUrl = fsUrl;
    }

    @Override
    public String toString() {
        // ForceAppDto overrides no toString, so list elements print as Object's default class name
        // and hash rather than their fields, and a null list prints as null.
        return "ForceAppWrapDto{" +
                "forceAppDtos=" + forceAppDtos +
                ", fsUrl='" + fsUrl + '\'' +
                '}';
    }
}
