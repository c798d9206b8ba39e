/*
 * Holds one daily-recommendation item as a plain bean. It carries a ResourceDto with video,
 * colour, image, secondCat, dp, style and inherited-app data, plus title texts, a subject type, an
 * action parameter and a string map, tagged FieldIndex 1 to 15. The first nine fields match those
 * of EveryDayRecommendDto, which numbers them 101 to 109 and extends CardDto. This class stands
 * alone and is carried in lists by DailyRecommendListCardDto.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class DailyRecommendDto {

    /**
     * FieldIndex numbers run 1 to 15 in declaration order with no gaps or repeats, so a new field
     * should take a number not yet used in this class.
     */
    @FieldIndex(1)
    private ResourceDto resource;

    @FieldIndex(2)
    private VideoDto videoDto;

    @FieldIndex(3)
    private CommonColorDto commonColorDto;

    @FieldIndex(4)
    private String imageUrl;

    @FieldIndex(5)
    private String secondCat;

    @FieldIndex(6)
    private String dp;

    /**
     * Starts true, while every other field starts at null or zero, so a newly built item reports
     * isShowResource() as true until setShowResource(false) is called.
     */
    @FieldIndex(7)
    private boolean showResource = true;

    @FieldIndex(8)
    private StylizeDto stylizeDto;

    @FieldIndex(9)
    private AppInheritDto appInheritDto;

    @FieldIndex(10)
    private String title;

    @FieldIndex(11)
    private String extraTitle;

    @FieldIndex(12)
    private String horImageUrl;

    /**
     * Primitive int, so an item whose subject type was never set reports 0, not null.
     */
    @FieldIndex(13)
    private int subjectType;

    @FieldIndex(14)
    private String actionParam;

    @FieldIndex(15)
    private Map<String, String> stat;

    public DailyRecommendDto() {
    }

    /**
     * Accessors below are sorted by property name rather than by field order, and each one only
     * returns or assigns its field.
     */
    public String getActionParam() {
        return this.actionParam;
    }

    public AppInheritDto getAppInheritDto() {
        return this.appInheritDto;
    }

    public CommonColorDto getCommonColorDto() {
        return this.commonColorDto;
    }

    public String getDp() {
        return this.dp;
    }

    public String getExtraTitle() {
        return this.extraTitle;
    }

    public String getHorImageUrl() {
        return this.horImageUrl;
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

    public Map<String, String> getStat() {
        return this.stat;
    }

    public StylizeDto getStylizeDto() {
        return this.stylizeDto;
    }

    public int getSubjectType() {
        return this.subjectType;
    }

    public String getTitle() {
        return this.title;
    }

    public VideoDto getVideoDto() {
        return this.videoDto;
    }

    public boolean isShowResource() {
        return this.showResource;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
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

    public void setExtraTitle(String extraTitle) {
        this.extraTitle = extraTitle;
    }

    public void setHorImageUrl(String horImageUrl) {
        this.horImageUrl = horImageUrl;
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

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show through
     * getStat(); null is stored as given.
     */
    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setStylizeDto(StylizeDto stylizeDto) {
        this.stylizeDto = stylizeDto;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoDto(VideoDto videoDto) {
        this.videoDto = videoDto;
    }

    /**
     * Builds the text in field-declaration order. String fields are wrapped in single quotes, and
     * nested objects and the map use their own toString, so a null title prints as title='null'
     * and a null videoDto prints as videoDto=null.
     */
    public String toString() {
        return "DailyRecommendDto{resource=" + this.resource + ", videoDto=" + this.videoDto + ", commonColorDto=" + this.commonColorDto + ", imageUrl='" + this.imageUrl + '\'' + ", secondCat='" + this.secondCat + '\'' + ", dp='" + this.dp + '\'' + ", showResource=" + this.showResource + ", stylizeDto=" + this.stylizeDto + ", appInheritDto=" + this.appInheritDto + ", title='" + this.title + '\'' + ", extraTitle='" + this.extraTitle + '\'' + ", horImageUrl='" + this.horImageUrl + '\'' + ", subjectType=" + this.subjectType + ", actionParam='" + this.actionParam + '\'' + ", stat=" + this.stat + '}';
    }
}
