/*
 * Describes a forum thread: its author as a UserDto, identifiers, title, content, timestamps,
 * counters, a video, a stat map, a thumbnail and source flags. Plain accessors store each value as
 * given. Two of them override the AbstractResourceDto members for sourceType, so code that holds a
 * ThreadDto through the base type sees this class's own field. TopicDto nests lists of these
 * objects.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class ThreadDto extends AbstractResourceDto {

  /**
   * Author data from this package's UserDto, carried at index 1 ahead of the thread's own id.
   */
  @FieldIndex(1)
  private UserDto user;

  @FieldIndex(2)
  private long id;

  @FieldIndex(3)
  private String tag;

  @FieldIndex(4)
  private String title;

  /**
   * publishedTime and lastPostTime are both raw longs, and the code applies no unit or conversion
   * to either.
   */
  @FieldIndex(5)
  private long publishedTime;

  @FieldIndex(6)
  private String content;

  @FieldIndex(7)
  private int type;

  @FieldIndex(8)
  private long pv;

  @FieldIndex(9)
  private int label;

  @FieldIndex(10)
  private String detailUrl;

  @FieldIndex(11)
  private long lastPostTime;
  
  /**
   * Uses the tribe domain's VideoDto by its full name, so it is a different type from this
   * package's VideoDto and the two cannot be swapped.
   */
  @FieldIndex(value = 12)
  private com.heytap.cdo.tribe.domain.dto.VideoDto video;
  
  @FieldIndex(13)
  private Map<String, String> stat;
  
  /**
   * commentNum and pv are longs, so the counts are not limited to int range.
   */
  @FieldIndex(14)
  private long commentNum;
  
  @FieldIndex(value = 15)
  private String thumbnail;
  
  /**
   * Backs the overridden getSourceType and setSourceType below.
   */
  @FieldIndex(value = 16)
  private int sourceType;
  
  @FieldIndex(value = 17)
  private boolean fromOutSource;

  public long getCommentNum() {
    return commentNum;
  }

  public String getContent() {
    return content;
  }

  public String getDetailUrl() {
    return detailUrl;
  }

  public long getId() {
    return id;
  }

  public int getLabel() {
    return label;
  }

  public long getLastPostTime() {
    return lastPostTime;
  }

  public long getPublishedTime() {
    return publishedTime;
  }

  public long getPv() {
    return pv;
  }

  /**
   * Overrides the base accessor, so a call through an AbstractResourceDto reference returns this
   * field.
   */
  @Override
  public int getSourceType() {
    return sourceType;
  }

  public Map<String, String> getStat() {
    return stat;
  }

  public String getTag() {
    return tag;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public UserDto getUser() {
    return user;
  }

  public com.heytap.cdo.tribe.domain.dto.VideoDto getVideo() {
    return video;
  }

  public boolean isFromOutSource() {
    return fromOutSource;
  }

  public void setCommentNum(long commentNum) {
    this.commentNum = commentNum;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setDetailUrl(String detailUrl) {
    this.detailUrl = detailUrl;
  }

  public void setFromOutSource(boolean fromOutSource) {
    this.fromOutSource = fromOutSource;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setLabel(int label) {
    this.label = label;
  }

  public void setLastPostTime(long lastPostTime) {
    this.lastPostTime = lastPostTime;
  }

  public void setPublishedTime(long publishedTime) {
    this.publishedTime = publishedTime;
  }

  public void setPv(long pv) {
    this.pv = pv;
  }

  /**
   * Overrides the base setter, so a write through the base type lands in this class's field.
   */
  @Override
  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }

  public void setStat(Map<String, String> stat) {
    this.stat = stat;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUser(UserDto user) {
    this.user = user;
  }

  public void setVideo(com.heytap.cdo.tribe.domain.dto.VideoDto video) {
    this.video = video;
  }

  /**
   * Lists all 17 fields in index order. String fields are wrapped in single quotes, so a null
   * title prints as 'null'. The user and video objects are rendered by their own toString, and no
   * inherited state is included.
   */
  @Override
  public String toString() {
    return "ThreadDto{"
        + "user=" + user
        + ", id=" + id
        + ", tag='" + tag + '\''
        + ", title='" + title + '\''
        + ", publishedTime=" + publishedTime
        + ", content='" + content + '\''
        + ", type=" + type
        + ", pv=" + pv
        + ", label=" + label
        + ", detailUrl='" + detailUrl + '\''
        + ", lastPostTime=" + lastPostTime
        + ", video=" + video
        + ", stat=" + stat
        + ", commentNum=" + commentNum
        + ", thumbnail='" + thumbnail + '\''
        + ", sourceType=" + sourceType
        + ", fromOutSource=" + fromOutSource
        + '}';
  }
}
