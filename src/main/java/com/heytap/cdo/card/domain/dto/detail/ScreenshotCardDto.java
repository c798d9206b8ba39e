/*
 * Holds a detail card's screenshots and video on top of CardDto: screenshotPics as ScreenshotDto
 * objects, screenshots and hdScreenshots as plain string lists, an optional VideoDto, and two
 * style strings. FieldIndex numbers run from 101 to 106 and toString prints in that order.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.cdo.card.domain.dto.VideoDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ScreenshotCardDto extends CardDto {
    @FieldIndex(105)
    private String appStyleId;
    @FieldIndex(104)
    private VideoDto appVideo;
    /**
     * The three screenshot lists are stored independently, and nothing here ties hdScreenshots to
     * screenshots by length or position.
     */
    @FieldIndex(103)
    private List<String> hdScreenshots;
    @FieldIndex(101)
    private List<ScreenshotDto> screenshotPics;
    @FieldIndex(102)
    private List<String> screenshots;
    @FieldIndex(106)
    private String styleType;

    public String getAppStyleId() {
        return this.appStyleId;
    }

    public VideoDto getAppVideo() {
        return this.appVideo;
    }

    public List<String> getHdScreenshots() {
        return this.hdScreenshots;
    }

    public List<ScreenshotDto> getScreenshotPics() {
        return this.screenshotPics;
    }

    public List<String> getScreenshots() {
        return this.screenshots;
    }

    public String getStyleType() {
        return this.styleType;
    }

    public void setAppStyleId(String appStyleId) {
        this.appStyleId = appStyleId;
    }

    public void setAppVideo(VideoDto videoDto) {
        this.appVideo = videoDto;
    }

    /**
     * Each list setter keeps the caller's list, not a copy.
     */
    public void setHdScreenshots(List<String> list) {
        this.hdScreenshots = list;
    }

    public void setScreenshotPics(List<ScreenshotDto> list) {
        this.screenshotPics = list;
    }

    public void setScreenshots(List<String> list) {
        this.screenshots = list;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    /**
     * Strings appear in quotes, while the lists and appVideo print through their own toString.
     */
    public String toString() {
        return "ScreenshotCardDto{screenshotPics=" + this.screenshotPics + ", screenshots=" + this.screenshots + ", hdScreenshots=" + this.hdScreenshots + ", appVideo=" + this.appVideo + ", appStyleId='" + this.appStyleId + '\'' + ", styleType='" + this.styleType + '\'' + '}';
    }
}
