/*
 * A card listing apps as AppInheritDto entries, alongside a title, description, icon, background
 * image and an app context path, numbered @FieldIndex 101 to 106. It is a plain holder with
 * getters, setters and a text form.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ListCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    /**
     * The list is kept as given; the class never copies, sorts or checks it for null or empty.
     */
    @FieldIndex(103)
    private List<AppInheritDto> apps;

    @FieldIndex(104)
    private String appContextPath;

    @FieldIndex(105)
    private String icon;

    @FieldIndex(106)
    private String backgroundImage;


    /**
     * Returned exactly as stored; no path joining or normalising happens here.
     */
    public String getAppContextPath() {
        return appContextPath;
    }

    public List<AppInheritDto> getApps() {
        return apps;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setAppContextPath(String appContextPath) {
        this.appContextPath = appContextPath;
    }

    public void setApps(List<AppInheritDto> apps) {
        this.apps = apps;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Includes the full apps list, so the string grows with the number of entries.
        return "ListCardDto{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", apps=" + apps +
                ", appContextPath='" + appContextPath + '\'' +
                ", icon='" + icon + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                '}';
    }
}
