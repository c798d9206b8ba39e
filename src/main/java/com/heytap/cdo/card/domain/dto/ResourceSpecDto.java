/*
 * Resource entry, a subtype of AbstractResourceDto, that wraps one ResourceDto with display
 * extras: an icon, a background image, a count, a description, a checked flag, a title and a
 * banner. Its FieldIndex values run from 1 to 8, each used once. toString prints the fields in
 * that index order rather than in declaration order.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class ResourceSpecDto
        extends AbstractResourceDto
{
    @FieldIndex(3)
    private String backgroundImage;
    @FieldIndex(8)
    private BannerDto bannerDto;

    /**
     * Primitive int, so it reads 0 when never set.
     */
    @FieldIndex(4)
    private int count;

    @FieldIndex(5)
    private String desc;
    @FieldIndex(2)
    private String icon;

    /**
     * Held as a String rather than a boolean, so callers compare its text instead of testing it as
     * a flag; it is null until set.
     */
    @FieldIndex(6)
    private String isChecked;

    /**
     * This is the ResourceDto from the common package, not the abstract base that this class
     * extends.
     */
    @FieldIndex(1)
    private ResourceDto resource;

    @FieldIndex(7)
    private String title;

    public String getBackgroundImage()
    {
        return this.backgroundImage;
    }

    public BannerDto getBannerDto()
    {
        return this.bannerDto;
    }

    public int getCount()
    {
        return this.count;
    }

    public String getDesc()
    {
        return this.desc;
    }

    public String getIcon()
    {
        return this.icon;
    }

    public String getIsChecked()
    {
        return this.isChecked;
    }

    public ResourceDto getResource()
    {
        return this.resource;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setBackgroundImage(String backgroundImage)
    {
        this.backgroundImage = backgroundImage;
    }

    public void setBannerDto(BannerDto bannerDto)
    {
        this.bannerDto = bannerDto;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setIsChecked(String isChecked)
    {
        this.isChecked = isChecked;
    }

    public void setResource(ResourceDto resource)
    {
        this.resource = resource;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String toString()
    {
        return "ResourceSpecDto{resource=" + this.resource + ", icon='" + this.icon + '\'' + ", backgroundImage='" + this.backgroundImage + '\'' + ", count=" + this.count + ", desc='" + this.desc + '\'' + ", isChecked='" + this.isChecked + '\'' + ", title='" + this.title + '\'' + ", bannerDto=" + this.bannerDto + '}';
    }
}
