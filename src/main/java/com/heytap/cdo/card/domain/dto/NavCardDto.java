/*
 * A navigation card with banner and item lists and a notice, whose display mode and narrow flag
 * live in the ext map inherited from CardDto rather than in fields. The setters create that map
 * with Guava's Maps.newHashMap when it is missing and hand it back through setExt.
 */
package com.heytap.cdo.card.domain.dto;

import com.google.common.collect.Maps;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

/**
 * 导航卡片
 */
public class NavCardDto extends CardDto {

    @FieldIndex(101)
    private List<BannerDto> banners;
    @FieldIndex(102)
    private List<BannerDto> items;
    @FieldIndex(103)
    private BannerDto notice;

    public List<BannerDto> getBanners() {
        return banners;
    }

    /**
     * Casts the stored value to int, so a non-Integer value under "displayMode" throws
     * ClassCastException; a missing map or key gives 0.
     */
    public int getDisplayMode() {
        Map<String, Object> ext = getExt();
        if (ext != null && ext.get("displayMode") != null) {
            return (int) ext.get("displayMode");
        }
        return 0;
    }

    public List<BannerDto> getItems() {
        return items;
    }

    public BannerDto getNotice() {
        return notice;
    }

    /**
     * Unlike getDisplayMode, a value of the wrong type is ignored and false is returned.
     */
    public boolean isNarrow() {
        Map<String, Object> ext = getExt();
        if (ext == null) {
            return false;
        } else {
            Object narrow = ext.get("narrow");
            if (narrow != null && narrow instanceof Boolean) {
                return (boolean) narrow;
            } else {
                return false;
            }
        }
    }

    public void setBanners(List<BannerDto> banners) {
        this.banners = banners;
    }

    /**
     * setExt is called only when a new map had to be made; otherwise the entry goes into the map
     * getExt returned.
     */
    public void setDisplayMode(int displayMode) {
        Map<String, Object> ext = getExt();
        if (ext == null) {
            ext = Maps.newHashMap();
            setExt(ext);
        }
        ext.put("displayMode", displayMode);
    }

    public void setItems(List<BannerDto> items) {
        this.items = items;
    }

    public void setNarrow(boolean isNarrow) {
        Map<String, Object> ext = getExt();
        if (ext == null) {
            ext = Maps.newHashMap();
            setExt(ext);
        }
        // The flag is boxed to Boolean, which is the type isNarrow checks for.
        ext.put("narrow", isNarrow);
    }

    public void setNotice(BannerDto notice) {
        this.notice = notice;
    }
}
