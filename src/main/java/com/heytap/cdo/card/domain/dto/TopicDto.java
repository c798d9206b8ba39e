/*
 * Describes a topic with its id, name, description, icon, participant count, action parameter,
 * thread list and stat map. Each ThreadDto in the list carries its own author and video, so one
 * topic can nest a whole tree of objects.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class TopicDto extends AbstractResourceDto {

  /**
   * Indexes 1 to 8 follow declaration order.
   */
  @FieldIndex(1)
  private long id;

  @FieldIndex(2)
  private String name;

  @FieldIndex(3)
  private String desc;

  @FieldIndex(4)
  private String iconUrl;

  /**
   * A long, like id, so large counts do not overflow an int.
   */
  @FieldIndex(5)
  private long participateNum;

  @FieldIndex(6)
  private String actionParam;

  /**
   * A list of this package's ThreadDto, not the tribe TribeThreadDto.
   */
  @FieldIndex(7)
  private List<ThreadDto> threads;

  @FieldIndex(8)
  private Map<String, String> stat;

  public String getActionParam() {
    return actionParam;
  }

  public String getDesc() {
    return desc;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public long getParticipateNum() {
    return participateNum;
  }

  public Map<String, String> getStat() {
    return stat;
  }

  /**
   * Returns the stored list itself, which may be null if it was never set.
   */
  public List<ThreadDto> getThreads() {
    return threads;
  }

  public void setActionParam(String actionParam) {
    this.actionParam = actionParam;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setParticipateNum(long participateNum) {
    this.participateNum = participateNum;
  }

  public void setStat(Map<String, String> stat) {
    this.stat = stat;
  }

  public void setThreads(List<ThreadDto> threads) {
    this.threads = threads;
  }

}
