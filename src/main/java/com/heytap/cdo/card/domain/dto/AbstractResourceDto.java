/*
 * Base for resource DTOs carrying an int source type, default 0, and a public extend map left null
 * until assigned.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public abstract class AbstractResourceDto {

	@FieldIndex(998)
	private int sourceType;

	@FieldIndex(999)
	public Map<String,Object> extend;

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
}
