/*
 * Carries the detail of one article-style entry on top of the ResourceDto base: author, publish
 * time, summary, title, the article card list, a banner and like data. It also keeps total, sort,
 * version, largeImage, columnIcon and columnType as strings in the inherited ext map, under keys
 * of the same names. Each of those setters first installs a new HashMap through setExt when getExt
 * returns null and then writes its key. Each getter reads its key back and parses the value where
 * it is numeric. toString covers the typed fields only, not the ext entries.
 */
package com.heytap.cdo.card.domain.dto.beautyapp;

import com.heytap.cdo.card.domain.dto.BannerDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.List;

public class BeautyAppDetailDto extends ResourceDto {

    //描述信息
    @FieldIndex(101)
    private String author;
    @FieldIndex(102)
    private String publishTime;
    @FieldIndex(103)
    private String summary;
    @FieldIndex(104)
    private String title;
    @FieldIndex(105)
    private List<BeautyArticleCardInfoDto> articleCardList;
    @FieldIndex(106)
    private String fsUrl;
    @FieldIndex(107)
    private String phase;
    @FieldIndex(108)
    private BannerDto banner;
    //分享到内容广场的id
    @FieldIndex(109)
    private long snippetId;
    //文章点赞数
    @FieldIndex(110)
    private long upNum;
    //是否点过赞
    @FieldIndex(111)
    private int attitude;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BeautyArticleCardInfoDto> getArticleCardList() {
        return articleCardList;
    }

    public void setArticleCardList(List<BeautyArticleCardInfoDto> articleCardList) {
        this.articleCardList = articleCardList;
    }

    public String getFsUrl() {
        return fsUrl;
    }

    public void setFsUrl(String fsUrl) {
        this.fsUrl = fsUrl;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public BannerDto getBanner() {
        return banner;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    public long getSnippetId() {
        return snippetId;
    }

    public void setSnippetId(long snippetId) {
        this.snippetId = snippetId;
    }

    public long getUpNum() {
        return upNum;
    }

    public void setUpNum(long upNum) {
        this.upNum = upNum;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    /**
     * Reads ext key "total" as an Integer. For example "12" gives 12, while a missing map, a
     * missing key, a null value or a non-numeric value such as "12a" all end in null rather than
     * an exception.
     */
    public Integer getTotal() {
        if (getExt() != null && getExt().containsKey("total")) {
            try {
                return Integer.parseInt(getExt().get("total"));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the argument as its decimal string under "total", so 7 becomes "7". A null argument
     * leaves any existing entry in place, though the empty map is still created if none was set.
     */
    public void setTotal(Integer sort) {
        if (getExt() == null) {
            setExt(new HashMap<>());
        }
        if (sort != null) {
            getExt().put("total", sort.toString());
        }
    }

    /**
     * Uses the same parsing as getTotal, for key "sort": "3" gives 3, and a missing or unparseable
     * value gives null.
     */
    public Integer getSort() {
        if (getExt() != null && getExt().containsKey("sort")) {
            try {
                return Integer.parseInt(getExt().get("sort"));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A null argument keeps an earlier "sort" entry, and a non-null one overwrites it.
     */
    public void setSort(Integer sort) {
        if (getExt() == null) {
            setExt(new HashMap<>());
        }
        if (sort != null) {
            getExt().put("sort", sort.toString());
        }
    }

    // 未设置时为0，无法解析时为1
    public int getVersion() {
        // Example: a stored "4" returns 4, while "v4" reaches the catch and returns 1.
        if (getExt() != null && getExt().containsKey("version")) {
            try {
                return Integer.parseInt(getExt().get("version"));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Unlike setTotal and setSort, the value is always written, since an int cannot be null; 0 is
     * stored as "0".
     */
    public void setVersion(int version) {
        if (getExt() == null) {
            setExt(new HashMap<>());
        }
        this.getExt().put("version", String.valueOf(version));
    }

    /**
     * Returns the raw string with no parsing, or null when the map is absent or has no
     * "largeImage" key.
     */
    public String getLargeImage() {
        return getExt() != null ? getExt().get("largeImage") : null;
    }

    /**
     * Passes the argument to put even when it is null, unlike setColumnIcon and setColumnType,
     * which skip a null.
     */
    public void setLargeImage(String largeImage) {
        if (getExt() == null) {
            setExt(new HashMap<>());
        }
        this.getExt().put("largeImage", largeImage);
    }

    /**
     * Returns the raw string under "columnIcon", or null when the map or the key is missing.
     */
    public String getColumnIcon() {
        if (getExt() != null && getExt().containsKey("columnIcon")) {
            try {
                return getExt().get("columnIcon");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A null URL is ignored and any existing "columnIcon" entry is kept.
     */
    public void setColumnIcon(String iconUrl) {
        if (getExt() == null) {
            setExt(new HashMap<>());
        }
        if (iconUrl != null) {
            this.getExt().put("columnIcon", iconUrl);
        }
    }

    public String getColumnType() {
        if (getExt() != null && getExt().containsKey("columnType")) {
            try {
                return getExt().get("columnType");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The same rule applies here: a null argument keeps an existing "columnType" entry.
     */
    public void setColumnType(String columnType) {
        if (getExt() == null) {
            setExt(new HashMap<>());
        }
        if (columnType != null) {
            this.getExt().put("columnType", columnType);
        }
    }

    @Override
    public String toString() {
        return "BeautyAppDetailDto{" +
                "author='" + author + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", summary='" + summary + '\'' +
                ", title='" + title + '\'' +
                ", articleCardList=" + articleCardList +
                ", fsUrl='" + fsUrl + '\'' +
                ", phase='" + phase + '\'' +
                ", banner=" + banner +
                ", snippetId=" + snippetId +
                ", upNum=" + upNum +
                ", attitude=" + attitude +
                '}';
    }
}
