/*
 * Holds the same six header fields as the first six of AbsColumnCardDto: title, subtitle,
 * description, banner, column id and end time. It uses the same indices, 11 to 16, but extends
 * BaseStatsDto instead of CardDto and can be created directly. It has no color table, column type
 * or version, and every accessor reads or writes its field directly.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.cdo.card.domain.dto.BannerDto;
import com.heytap.cdo.card.domain.dto.BaseStatsDto;
import com.heytap.market.app_dist.FieldIndex;

/**
 * 用于存放专题专栏的基础列表卡异或ColumnCardDto抽象对象，
 * 此抽象对象在继承BaseStatsDto基础上自有字段有:
 * title:专题专栏标题
 * subTitle:专题专栏子标题
 * desc:专题专栏描述
 * Banner:专题专栏的banner图
 */
public class AbsColumnDto extends BaseStatsDto {
    @FieldIndex(11)
    private String title;
    @FieldIndex(12)
    private String subTitle;
    @FieldIndex(13)
    private String desc;
    @FieldIndex(14)
    private BannerDto banner;
    /**
     * Both longs are primitives, so columnId and time read as 0 until they are set.
     */
    @FieldIndex(15)
    private long columnId;//栏目id
    @FieldIndex(16)
    private long time;//点赞和未登录状态下的结束时间

    //base getters setters

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public BannerDto getBanner() {
        return banner;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Prints these six fields only, not those of BaseStatsDto.
     */
    @Override
    public String toString() {
        return "AbsColumnDto{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", desc='" + desc + '\'' +
                ", banner=" + banner +
                ", columnId=" + columnId +
                ", time=" + time +
                '}';
    }
}
