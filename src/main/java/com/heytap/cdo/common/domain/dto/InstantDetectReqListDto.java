/*
 * Wraps a list of InstantDetectReqDto items as one request body, storing and returning the
 * caller's list reference.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class InstantDetectReqListDto {

	@FieldIndex(value = 1)
	private List<InstantDetectReqDto> items;

	public List<InstantDetectReqDto> getItems() {
		return items;
	}

	public void setItems(List<InstantDetectReqDto> items) {
		this.items = items;
	}

	/**
	 * Prints items through the list's own toString, which calls each item's toString; a null list
	 * prints items=null.
	 */
	@Override
	public String toString() {
		return "InstantDetectReqListDto{" +
				"items=" + items +
				'}';
	}
}
