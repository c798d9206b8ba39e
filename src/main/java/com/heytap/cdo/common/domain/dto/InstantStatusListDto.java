/*
 * Wraps a list of InstantStatusDto records as one body; the list is stored and returned as the
 * same reference.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class InstantStatusListDto {

	public List<InstantStatusDto> getItems() {
		return items;
	}

	@FieldIndex(value = 1)
	private List<InstantStatusDto> items;

	public void setItems(List<InstantStatusDto> items) {
		this.items = items;
	}

	/**
	 * Prints with the prefix InstantInfoListDto and shows each element through
	 * InstantStatusDto.toString, so tag values do not appear.
	 */
	@Override
	public String toString() {
		return "InstantInfoListDto{" +
				"items=" + items +
				'}';
	}
}
