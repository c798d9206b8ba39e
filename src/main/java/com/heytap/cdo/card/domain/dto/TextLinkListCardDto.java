/*
 * Groups an optional title and banner with an ordered list of TextLinkDto entries for one card.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TextLinkListCardDto extends CardDto {

  @FieldIndex(101)
  private String title;

  @FieldIndex(102)
  private BannerDto banner;

  /**
   * The list is stored by reference with no check for null or emptiness.
   */
  @FieldIndex(103)
  private List<TextLinkDto> textLinks;

  public BannerDto getBanner() {
    return banner;
  }

  public List<TextLinkDto> getTextLinks() {
    return textLinks;
  }

  public String getTitle() {
    return title;
  }

  public void setBanner(BannerDto banner) {
    this.banner = banner;
  }

  public void setTextLinks(List<TextLinkDto> textLinks) {
    this.textLinks = textLinks;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
