/*
 * Describes one article looked up by its id, as the class note says: the id, publish time, title,
 * summary, a fit type with two error texts, and an fsUrl, all added to the ResourceDto base. All
 * fields are independent plain values with direct accessors. Nothing is computed or checked, and
 * numeric fields read as 0 until they are set. It is the element type collected by
 * BeautyAppInfoListDto.
 */
package com.heytap.cdo.card.domain.dto.beautyapp;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

/**
 * 根据文章id，查询详细信息
 */
public class BeautyAppInfoDto extends ResourceDto {

    /**
     * Field indices in this class start at 101, as in BeautyAppDetailDto, which also extends
     * ResourceDto.
     */
    @FieldIndex(101)
    private long articleId;
    @FieldIndex(102)
    private String publishTime;
    @FieldIndex(103)
    private String title;
    @FieldIndex(104)
    private String summary;
    /**
     * fitType is an int with no constants defined here; a value that was never set reads as 0.
     */
    @FieldIndex(105)
    private int fitType;
    /**
     * The two fit error strings are separate values, and this class does not derive either of them
     * from fitType.
     */
    @FieldIndex(106)
    private String fitErrorDetailDescription;
    @FieldIndex(107)
    private String fitErrorDialogDescription;
    //更多二编相关信息tab
    @FieldIndex(108)
    private String fsUrl;

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }


    public String getFsUrl() {
        return fsUrl;
    }

    public void setFsUrl(String fsUrl) {
        this.fsUrl = fsUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFitType() {
        return fitType;
    }

    public void setFitType(int fitType) {
        this.fitType = fitType;
    }

    public String getFitErrorDetailDescription() {
        return fitErrorDetailDescription;
    }

    public void setFitErrorDetailDescription(String fitErrorDetailDescription) {
        this.fitErrorDetailDescription = fitErrorDetailDescription;
    }

    public String getFitErrorDialogDescription() {
        return fitErrorDialogDescription;
    }

    public void setFitErrorDialogDescription(String fitErrorDialogDescription) {
        this.fitErrorDialogDescription = fitErrorDialogDescription;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
