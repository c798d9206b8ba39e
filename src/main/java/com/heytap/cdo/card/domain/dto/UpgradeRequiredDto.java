/*
 * Card that prompts for upgrades, with main and sub titles, an image, a list of ResourceDto apps,
 * a count and a skip flag. Accessors store values as given, and toString renders only these six
 * fields.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class UpgradeRequiredDto extends CardDto {
    @FieldIndex(101)
    private String mainTitle;

    @FieldIndex(102)
    private String subTitle;

    @FieldIndex(103)
    private String image;

    /**
     * ResourceDto comes from the common domain package, not this card package.
     */
    @FieldIndex(104)
    private List<ResourceDto> apps;

    /**
     * Stored independently of apps, and no code makes it match the list size.
     */
    @FieldIndex(105)
    private int resNum;

    /**
     * A boolean, so it reads through isShowSkip rather than a get-prefixed getter.
     */
    @FieldIndex(106)
    private boolean showSkip;

    public List<ResourceDto> getApps() {
        return apps;
    }

    public String getImage() {
        return image;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public int getResNum() {
        return resNum;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isShowSkip() {
        return showSkip;
    }

    public void setApps(List<ResourceDto> apps) {
        this.apps = apps;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setResNum(int resNum) {
        this.resNum = resNum;
    }

    public void setShowSkip(boolean showSkip) {
        this.showSkip = showSkip;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Does not call super.toString, so inherited CardDto state never appears in the output. String
     * fields are single-quoted.
     */
    @Override
    public String toString() {
        return "UpgradeRequiredDto{" +
                "mainTitle='" + mainTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", image='" + image + '\'' +
                ", apps=" + apps +
                ", resNum=" + resNum +
                ", showSkip=" + showSkip +
                '}';
    }
}
