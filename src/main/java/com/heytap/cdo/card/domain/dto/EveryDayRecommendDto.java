/*
 * Holds a single recommended resource as a card, extending CardDto. It carries a ResourceDto with
 * video, colour, image, secondCat, dp, style and inherited-app data under FieldIndex 101 to 109.
 * These nine fields match the first nine of DailyRecommendDto one for one, numbered from 101
 * instead of 1. It lacks that class's title texts, subject type, action parameter and stat map.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class EveryDayRecommendDto extends CardDto {

    @FieldIndex(101)
    private ResourceDto resource;

    @FieldIndex(102)
    private VideoDto videoDto;

    @FieldIndex(103)
    private CommonColorDto commonColorDto;

    @FieldIndex(104)
    private String imageUrl;

    @FieldIndex(105)
    private String secondCat;

    @FieldIndex(106)
    private String dp;

    /**
     * Defaults to true, like its DailyRecommendDto counterpart, so setShowResource(false) is
     * needed to turn it off.
     */
    @FieldIndex(107)
    private boolean showResource = true;

    @FieldIndex(108)
    private StylizeDto stylizeDto;

    @FieldIndex(109)
    private AppInheritDto appInheritDto;

    public EveryDayRecommendDto() {
    }

    /**
     * Each accessor reads or writes its field directly, and they are sorted by property name
     * rather than by field order.
     */
    public AppInheritDto getAppInheritDto() {
        return this.appInheritDto;
    }

    public CommonColorDto getCommonColorDto() {
        return this.commonColorDto;
    }

    public String getDp() {
        return this.dp;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public ResourceDto getResource() {
        return this.resource;
    }

    public String getSecondCat() {
        return this.secondCat;
    }

    public StylizeDto getStylizeDto() {
        return this.stylizeDto;
    }

    public VideoDto getVideoDto() {
        return this.videoDto;
    }

    public boolean isShowResource() {
        return this.showResource;
    }

    public void setAppInheritDto(AppInheritDto appInheritDto) {
        this.appInheritDto = appInheritDto;
    }

    public void setCommonColorDto(CommonColorDto commonColorDto) {
        this.commonColorDto = commonColorDto;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setResource(ResourceDto resource) {
        this.resource = resource;
    }

    public void setSecondCat(String secondCat) {
        this.secondCat = secondCat;
    }

    public void setShowResource(boolean showResource) {
        this.showResource = showResource;
    }

    public void setStylizeDto(StylizeDto stylizeDto) {
        this.stylizeDto = stylizeDto;
    }

    public void setVideoDto(VideoDto videoDto) {
        this.videoDto = videoDto;
    }

    /**
     * Prints only the fields declared here, in declaration order, with string values in single
     * quotes. It does not call super.toString, so nothing from CardDto appears.
     */
    public String toString() {
        return "EveryDayRecommendDto{resource=" + this.resource + ", videoDto=" + this.videoDto + ", commonColorDto=" + this.commonColorDto + ", imageUrl='" + this.imageUrl + '\'' + ", secondCat='" + this.secondCat + '\'' + ", dp='" + this.dp + '\'' + ", showResource=" + this.showResource + ", stylizeDto=" + this.stylizeDto + ", appInheritDto=" + this.appInheritDto + '}';
    }
}
