/*
 * Carries a path string, an integer page key and a free-form map of extra values, each tagged by
 * @FieldIndex, with no logic beyond getters, setters and a text form.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class JumpSelectDto {

    @FieldIndex(1)
    private String path;
    @FieldIndex(2)
    private int pageKey;
    @FieldIndex(3)
    private Map<String, Object> ext;

    public Map<String, Object> getExt() {
        return ext;
    }

    public int getPageKey() {
        return pageKey;
    }

    public String getPath() {
        return path;
    }

    /**
     * The map is stored by reference and its values are typed Object, so readers must check types
     * when they take values out.
     */
    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setPageKey(int pageKey) {
        this.pageKey = pageKey;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "JumpSelectDto{" +
                "path='" + path + '\'' +
                ", pageKey=" + pageKey +
                ", ext=" + ext +
                '}';
    }
}
