/*
 * Extends ResourceDto with article details and fit information, all as plain fields with getters
 * and setters and no logic between them.
 */
package com.heytap.cdo.common.domain.dto.beautyapp;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class BeautyAppInfoDto extends ResourceDto {

    /**
     * Numbering starts at 101, so these fields never share an index with any ResourceDto field
     * numbered below that.
     */
    @FieldIndex(101)
    private long articleId;

    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    @FieldIndex(102)
    private String publishTime;

    @FieldIndex(103)
    private String title;

    @FieldIndex(104)
    private String summary;


    /**
     * An int that is 0 until set; no check ties it to the two fit error texts below, so each of
     * the three is set on its own.
     */
    @FieldIndex(105)
    private int fitType;

    @FieldIndex(106)
    private String fitErrorDetailDescription;

    @FieldIndex(107)
    private String fitErrorDialogDescription;

    /**
     * Stored as given; not checked or built from other fields.
     */
    @FieldIndex(108)
    private String fsUrl;

    /**
     * With no toString override here, printing an instance uses whatever ResourceDto or Object
     * provides.
     */
    public long getArticleId() {
        return articleId;
    }

    public String getFitErrorDetailDescription() {
        return fitErrorDetailDescription;
    }

    public String getFitErrorDialogDescription() {
        return fitErrorDialogDescription;
    }

    public int getFitType() {
        return fitType;
    }

    public String getFsUrl() {
        return fsUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setFitErrorDetailDescription(String fitErrorDetailDescription) {
        this.fitErrorDetailDescription = fitErrorDetailDescription;
    }

    public void setFitErrorDialogDescription(String fitErrorDialogDescription) {
        this.fitErrorDialogDescription = fitErrorDialogDescription;
    }

    public void setFitType(int fitType) {
        this.fitType = fitType;
    }

    public void setFsUrl(String fsUrl) {
        this.fsUrl = fsUrl;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
