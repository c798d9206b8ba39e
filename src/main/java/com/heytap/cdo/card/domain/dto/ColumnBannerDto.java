/*
 * Extends BannerDto with column data: a resource list, subtitle, author, extra strings, label and
 * a long column id, under FieldIndex numbers 101 to 106. It also exposes extend, a map inherited
 * from BannerDto, through its own getter and setter. toString includes extend alongside the fields
 * declared here.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class ColumnBannerDto extends BannerDto {
    @FieldIndex(101)
    private List<ResourceDto> resources;
    @FieldIndex(102)
    private String subTitle;
    @FieldIndex(103)
    private String author;
    @FieldIndex(104)
    private List<String> extStr;
    @FieldIndex(105)
    private String label;
    @FieldIndex(106)
    private long columnId;

    public String getAuthor() {
        return author;
    }

    public long getColumnId() {
        return columnId;
    }

    public List<String> getExtStr() {
        return extStr;
    }

    public Map<String, Object> getExtend() {
        return extend;
    }

    /**
     * Overrides the inherited accessor to return this class's own label field, so a value set
     * through setLabel here is read back from this field rather than from any storage BannerDto
     * may have.
     */
    @Override
    public String getLabel() {
        return label;
    }

    public List<ResourceDto> getResources() {
        return resources;
    }

    /**
     * As with getLabel, the subtitle lives in this class's field rather than in any storage
     * BannerDto may have.
     */
    @Override
    public String getSubTitle() {
        return subTitle;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public void setExtStr(List<String> extStr) {
        this.extStr = extStr;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public void setResources(List<ResourceDto> resources) {
        this.resources = resources;
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public String toString() {
        return "ColumnBannerDto{" +
                "resources=" + resources +
                ", subTitle='" + subTitle + '\'' +
                ", author='" + author + '\'' +
                ", extStr=" + extStr +
                ", label='" + label + '\'' +
                ", columnId=" + columnId +
                ", extend=" + extend +
                '}';
    }
}
