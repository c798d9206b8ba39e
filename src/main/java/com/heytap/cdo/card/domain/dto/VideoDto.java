/*
 * Describes a video resource with its id, cover and video URLs, duration, separate cover and
 * playback dimensions, play type, name, description, size, stat map, media id and source. Each
 * field is set and read directly, and toString prints all fifteen.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class VideoDto extends AbstractResourceDto {
  /**
   * Indexes run from 1 to 15 in declaration order, written in the value = form.
   */
  @FieldIndex(value = 1)
  private long id;

  @FieldIndex(value = 2)
  private String coverUrl;

  @FieldIndex(value = 3)
  private String videoUrl;

  @FieldIndex(value = 4)
  private long duration;

  /**
   * Cover width and height are kept apart from videoWidth and videoHeight, so the cover and the
   * video can have different sizes.
   */
  @FieldIndex(value = 5)
  private int coverWidth;

  @FieldIndex(value = 6)
  private int coverHeight;

  @FieldIndex(value = 7)
  private int videoWidth;

  @FieldIndex(value = 8)
  private int videoHeight;

  @FieldIndex(value = 9)
  private int playType;

  @FieldIndex(value = 10)
  private String name;

  @FieldIndex(value = 11)
  private String desc;

  /**
   * duration and size are raw longs with no unit applied by this code.
   */
  @FieldIndex(value = 12)
  private long size;

  @FieldIndex(value = 13)
  private Map<String, String> stat;

  /**
   * A second long identifier, stored beside id with no link between the two.
   */
  @FieldIndex(value = 14)
  private long mediaId;

  /**
   * An int named source, separate from the sourceType that ThreadDto overrides.
   */
  @FieldIndex(value = 15)
  private int source;

  public int getCoverHeight() {
    return coverHeight;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public int getCoverWidth() {
    return coverWidth;
  }

  public String getDesc() {
    return desc;
  }

  public long getDuration() {
    return duration;
  }

  public long getId() {
    return id;
  }

  public long getMediaId() {
    return mediaId;
  }

  public String getName() {
    return name;
  }

  public int getPlayType() {
    return playType;
  }

  public long getSize() {
    return size;
  }

  public int getSource() {
    return source;
  }

  public Map<String, String> getStat() {
    return stat;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public void setCoverHeight(int coverHeight) {
    this.coverHeight = coverHeight;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setCoverWidth(int coverWidth) {
    this.coverWidth = coverWidth;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setMediaId(long mediaId) {
    this.mediaId = mediaId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPlayType(int playType) {
    this.playType = playType;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setSource(int source) {
    this.source = source;
  }

  public void setStat(Map<String, String> stat) {
    this.stat = stat;
  }

  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public void setVideoWidth(int videoWidth) {
    this.videoWidth = videoWidth;
  }

  /**
   * Unlike ThreadDto, string fields are not quoted, so a null name prints as name=null. Inherited
   * fields are omitted.
   */
  @Override
  public String toString() {
    return "VideoDto [id=" + id + ", coverUrl=" + coverUrl
        + ", videoUrl=" + videoUrl
        + ", duration=" + duration
        + ", coverWidth=" + coverWidth + ", coverHeight="
        + coverHeight
        + ", videoWidth=" + videoWidth + ", videoHeight="
        + videoHeight
        + ", playType=" + playType + ", name=" + name + ", desc="
        + desc
        + ", size=" + size + ", stat=" + stat + ", mediaId="
        + mediaId
        + ", source=" + source + "]";
  }
}
