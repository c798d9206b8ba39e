/*
 * Holds the data for a card that pairs a ResourceDto with a list of FiveFigureDto items, an
 * optional video given by URL and pixel size, and a context path string. These are added to the
 * fields inherited from CardDto. Each field carries a FieldIndex number from 101 to 106. Plain
 * getters and setters move values in and out with no checks or copying.
 */
package com.heytap.cdo.card.domain.dto.folder;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppWithPictureCardDto extends CardDto {

    @FieldIndex(value = 101)
    private ResourceDto resourceDto;

    @FieldIndex(value = 102)
    private List<FiveFigureDto> fiveFigures;

    @FieldIndex(value = 103)
    private String videoUrl;

    /**
     * Width and height are primitive ints, so a video that was never set reads as 0 by 0 rather
     * than null.
     */
    @FieldIndex(value = 104)
    private int videoWidth;

    @FieldIndex(value = 105)
    private int videoHeight;

    @FieldIndex(value = 106)
    private String appContextPath;

    public String getAppContextPath() {
        return this.appContextPath;
    }

    public List<FiveFigureDto> getFiveFigures() {
        return this.fiveFigures;
    }

    public ResourceDto getResourceDto() {
        return this.resourceDto;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public void setAppContextPath(String appContextPath) {
        this.appContextPath = appContextPath;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list show through
     * getFiveFigures.
     */
    public void setFiveFigures(List<FiveFigureDto> fiveFigures) {
        this.fiveFigures = fiveFigures;
    }

    public void setResourceDto(ResourceDto resourceDto) {
        this.resourceDto = resourceDto;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * Nested values print through their own toString. String fields are quoted, so a null videoUrl
     * shows as videoUrl='null'.
     */
    public String toString() {
        return "AppWithPictureCardDto{resourceDto=" + this.resourceDto + ", fiveFigures=" + this.fiveFigures + ", videoUrl='" + this.videoUrl + '\'' + ", videoWidth=" + this.videoWidth + ", videoHeight=" + this.videoHeight + ", appContextPath='" + this.appContextPath + '\'' + '}';
    }
}
