/*
 * Models a split-screen sub-tab card whose list, display position and title come from
 * Lombok-generated accessors. The first page position has no field of its own: it is kept in the
 * inherited ext map under the key "firstPagePos".
 */
package com.heytap.cdo.card.domain.dto;

import com.google.common.collect.Maps;
import com.heytap.market.app_dist.FieldIndex;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;
import java.util.Map;

/**
 * 分屏后的子tab
 */
@AllArgsConstructor
@Builder
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@ToString
public class SubTabCardDto extends CardDto {

  @FieldIndex(101)
  private List<SubTabDto> subTabDtoList;

  /**
   * 展示位置
   */
  @FieldIndex(102)
  private int showPos;

  @FieldIndex(103)
  private String title;

  /**
   * 获取指定分屏应打开的列表页
   *
   * @return 指定分屏应打开的列表页
   */
  public int getFirstPagePos() {
    Map<String, Object> extMap = getExt();

    // An absent map or key yields 0. A stored value that is not an Integer fails the cast with a
    // ClassCastException.
    if (extMap != null && extMap.get("firstPagePos") != null) {
      return (Integer) extMap.get("firstPagePos");
    }

    return 0;
  }

  /**
   * 设置指定分屏应打开的列表页
   *
   * @param firstPagePos 指定分屏应打开的列表页
   */
  public void setFirstPagePos(int firstPagePos) {
    Map<String, Object> extMap = getExt();

    // Creates and attaches a map when none exists, so setFirstPagePos(2) on a fresh card makes
    // getFirstPagePos return 2.
    if (extMap == null) {
      extMap = Maps.newHashMap();
      setExt(extMap);
    }
    extMap.put("firstPagePos", firstPagePos);
  }
}
