/*
 * Describes a card built around one superior resource, with its title, description, label, image
 * list, background and foreground banners and bar color. Plain getters and setters store and
 * return the given references with no checks or copies.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.card.domain.dto.superior.SuperiorResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class SuperiorResourceCardDto extends CardDto {

  /**
   * Field indexes for this card run from 101 to 110, one per field, in declaration order.
   */
  @FieldIndex(101)
  private SuperiorResourceDto resourceDto;
  
  @FieldIndex(102)
  private String title;

  @FieldIndex(103)
  private String desc;
 
  @FieldIndex(104)
  private String labelName;

  @FieldIndex(105)
  private String labelImg;

  /**
   * A list of banners, held apart from the single bgBanner and fgBanner entries.
   */
  @FieldIndex(106)
  private List<BannerDto> cardImgs;

  @FieldIndex(107)
  private BannerDto bgBanner;

  @FieldIndex(108)
  private BannerDto fgBanner;

  /**
   * Stored beside labelName and labelImg with no check that ties the three together.
   */
  @FieldIndex(109)
  private int labelType;

  @FieldIndex(110)
  private String barColor;

  public String getBarColor() {
    return barColor;
  }

  public BannerDto getBgBanner() {
    return bgBanner;
  }

  /**
   * Returns the stored list itself, so a caller that changes it changes this card's images.
   */
  public List<BannerDto> getCardImgs() {
    return cardImgs;
  }

  public String getDesc() {
    return desc;
  }

  public BannerDto getFgBanner() {
    return fgBanner;
  }

  public String getLabelImg() {
    return labelImg;
  }

  public String getLabelName() {
    return labelName;
  }

  public int getLabelType() {
    return labelType;
  }

  public SuperiorResourceDto getResourceDto() {
    return resourceDto;
  }

  public String getTitle() {
    return title;
  }

  public void setBarColor(String barColor) {
    this.barColor = barColor;
  }

  public void setBgBanner(BannerDto bgBanner) {
    this.bgBanner = bgBanner;
  }

  public void setCardImgs(List<BannerDto> cardImgs) {
    this.cardImgs = cardImgs;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setFgBanner(BannerDto fgBanner) {
    this.fgBanner = fgBanner;
  }

  public void setLabelImg(String labelImg) {
    this.labelImg = labelImg;
  }

  public void setLabelName(String labelName) {
    this.labelName = labelName;
  }

  public void setLabelType(int labelType) {
    this.labelType = labelType;
  }

  public void setResourceDto(SuperiorResourceDto resourceDto) {
    this.resourceDto = resourceDto;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
