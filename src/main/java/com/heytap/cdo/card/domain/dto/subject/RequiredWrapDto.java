/*
 * Wraps a list of ResourceDto items on top of AbstractResourceDto; the list is filled through the
 * constructor or the setter.
 */
package com.heytap.cdo.card.domain.dto.subject;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class RequiredWrapDto extends AbstractResourceDto {
	@FieldIndex(101)
	private List<ResourceDto> requires;

	/**
	 * Leaves requires null until setRequires is called.
	 */
	public RequiredWrapDto() {
	}

	public List<ResourceDto> getRequires() {
		return requires;
	}

	public void setRequires(List<ResourceDto> requires) {
		this.requires = requires;
	}
	/**
	 * Keeps the given list reference, so later changes to that list show through getRequires.
	 */
	public RequiredWrapDto(List<ResourceDto> requires) {
		this.requires = requires;
	}
}
