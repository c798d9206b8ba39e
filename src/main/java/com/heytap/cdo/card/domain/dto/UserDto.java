/*
 * Carries a user's id, nickname, avatar and action parameter as strings, through direct accessors.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class UserDto extends AbstractResourceDto {

  /**
   * A String id, unlike the long ids of ThreadDto, TopicDto and VideoDto.
   */
  @FieldIndex(1)
  private String id;

  @FieldIndex(2)
  private String nickName;

  @FieldIndex(3)
  private String avatar;

  /**
   * Kept alongside avatar and nickname. ThreadDto embeds this whole object as its user.
   */
  @FieldIndex(4)
  private String actionParam;

  public String getActionParam() {
    return actionParam;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getId() {
    return id;
  }

  public String getNickName() {
    return nickName;
  }

  public void setActionParam(String actionParam) {
    this.actionParam = actionParam;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

}
