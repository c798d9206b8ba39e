/*
 * Describes one text link resource: its identifiers, display text, numeric type and content type,
 * action type with first and second action parameters, and a stat map. Each accessor reads or
 * writes its field directly with no validation.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class TextLinkDto extends AbstractResourceDto {

  /**
   * Indexes run from 1 to 9 in declaration order, so each field has its own number.
   */
  @FieldIndex(1)
  private int id;

  @FieldIndex(2)
  private int key;

  @FieldIndex(3)
  private String text;

  @FieldIndex(4)
  private int type;

  @FieldIndex(5)
  private int contentType;

  /**
   * Held as a String, while type and contentType are ints.
   */
  @FieldIndex(6)
  private String actionType;

  @FieldIndex(7)
  private String actionParam;

  //二级跳转参数
  @FieldIndex(8)
  private String secondActionParam;

  /**
   * Maps string keys to string values. It stays null until setStat is called.
   */
  @FieldIndex(9)
  private Map<String, String> stat;

  public String getActionParam() {
    return actionParam;
  }

  public String getActionType() {
    return actionType;
  }

  public int getContentType() {
    return contentType;
  }

  public int getId() {
    return id;
  }

  public int getKey() {
    return key;
  }

  public String getSecondActionParam() {
    return secondActionParam;
  }

  /**
   * Returns the map itself, so edits made through it reach this object.
   */
  public Map<String, String> getStat() {
    return stat;
  }

  public String getText() {
    return text;
  }

  public int getType() {
    return type;
  }

  public void setActionParam(String actionParam) {
    this.actionParam = actionParam;
  }

  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  public void setContentType(int contentType) {
    this.contentType = contentType;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setKey(int key) {
    this.key = key;
  }

  public void setSecondActionParam(String secondActionParam) {
    this.secondActionParam = secondActionParam;
  }

  public void setStat(Map<String, String> stat) {
    this.stat = stat;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setType(int type) {
    this.type = type;
  }

}
