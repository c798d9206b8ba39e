/*
 * Tribe thread card that pairs a title, description and banner list with a list of TribeThreadDto
 * entries, using plain field accessors.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.card.domain.dto.tribe.TribeThreadDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TribeThreadCardDto extends CardDto {

  @FieldIndex(101)
  private String title;

  @FieldIndex(102)
  private String desc;

  @FieldIndex(103)
  private List<BannerDto> banners;

  /**
   * Holds tribe-subpackage thread objects, not this package's ThreadDto, so the two lists cannot
   * be swapped.
   */
  @FieldIndex(104)
  private List<TribeThreadDto> threads;

  public List<BannerDto> getBanners() {
    return banners;
  }

  public String getDesc() {
    return desc;
  }

  public List<TribeThreadDto> getThreads() {
    return threads;
  }

  public String getTitle() {
    return title;
  }

  public void setBanners(List<BannerDto> banners) {
    this.banners = banners;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setThreads(List<TribeThreadDto> threads) {
    this.threads = threads;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
