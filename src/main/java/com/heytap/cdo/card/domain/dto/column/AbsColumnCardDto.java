/*
 * Abstract base for column cards built on CardDto. It holds the header fields its subclasses
 * share: title, subtitle, description, banner, column id, an end time, a color table, a column
 * type and a version. Its field indices run from 11 to 19, and the subclass fields shown here, in
 * CommentColumnCardDto, start at 101. Being abstract, it is created only through a subclass, and
 * every accessor is a direct get or set.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.heytap.cdo.card.domain.dto.BannerDto;
import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.cdo.card.domain.dto.CommonColorDto;
import com.heytap.market.app_dist.FieldIndex;

/**
 * 用于存放专题专栏的基础列表卡异或ColumnCardDto抽象对象，
 * 此抽象对象在继承CardDto基础上自有字段有:
 * title:专题专栏标题
 * subTitle:专题专栏子标题
 * desc:专题专栏描述
 * Banner:专题专栏的banner图
 */
public abstract class AbsColumnCardDto extends CardDto {
    @FieldIndex(11)
    private String title;
    @FieldIndex(12)
    private String subTitle;
    @FieldIndex(13)
    private String desc;
    @FieldIndex(14)
    private BannerDto banner;
    /**
     * columnId is a primitive long, so an id that was never set reads as 0 and looks the same as
     * an explicit 0.
     */
    @FieldIndex(15)
    private long columnId;//栏目id
    @FieldIndex(16)
    private long time;//点赞和未登录状态下的结束时间
    @FieldIndex(17)
    private CommonColorDto commonColorDto;//颜色加色表
    /**
     * columnType and version are typed fields here, whereas BeautyAppDetailDto keeps values of the
     * same names as strings in its ext map. Copying between the two needs a conversion, for
     * example the ext string "2" to version 2.
     */
    @FieldIndex(18)
    private String columnType; //专栏类型
    @FieldIndex(19)
    private int version; //版本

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

    public CommonColorDto getCommonColorDto() {
        return commonColorDto;
    }

    public void setCommonColorDto(CommonColorDto commonColorDto) {
        this.commonColorDto = commonColorDto;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Prints only the fields declared in this class, not those of CardDto.
     */
    @Override
    public String toString() {
        return "AbsColumnCardDto{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", desc='" + desc + '\'' +
                ", banner=" + banner +
                ", columnId=" + columnId +
                ", time=" + time +
                ", commonColorDto=" + commonColorDto +
                ", columnType='" + columnType + '\'' +
                ", version=" + version +
                '}';
    }
}
