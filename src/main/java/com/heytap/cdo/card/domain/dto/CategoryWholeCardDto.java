/*
 * Wraps a list of CategoryCardDto objects as a single CardDto, with that list as its only own
 * field (FieldIndex 101); the field is public, and the accessors pass the same list in and out
 * without copying it.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class CategoryWholeCardDto extends CardDto{

  @FieldIndex(value = 101)
  public List<CategoryCardDto> categoryCardDtoList;

  public List<CategoryCardDto> getCategoryCardDtoList() {
    return categoryCardDtoList;
  }

  public void setCategoryCardDtoList(
      List<CategoryCardDto> categoryCardDtoList) {
    this.categoryCardDtoList = categoryCardDtoList;
  }

  @Override
  public String toString() {
    return "CategoryWholeCardDto{" +
        "categoryCardDtoList=" + categoryCardDtoList +
        '}';
  }
}
