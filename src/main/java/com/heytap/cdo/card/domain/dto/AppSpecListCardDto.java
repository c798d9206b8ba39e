/*
 * Carries a title, a description and a list of app spec entries for a card, with plain accessors
 * and a toString for logs.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppSpecListCardDto extends CardDto {
	@FieldIndex(101)
	private String title;
	
	@FieldIndex(102)
	private String desc;
	
	@FieldIndex(103)
	private List<ResourceSpecDto> appSpecs;

	public List<ResourceSpecDto> getAppSpecs() {
		return appSpecs;
	}

	public String getDesc() {
		return desc;
	}

	public String getTitle() {
		return title;
	}

	public void setAppSpecs(List<ResourceSpecDto> appSpecs) {
		this.appSpecs = appSpecs;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Prints only this class's three fields and nothing from CardDto; the list shows through
		// its own toString.
		return "AppSpecListCardDto{" +
				"title='" + title + '\'' +
				", desc='" + desc + '\'' +
				", appSpecs=" + appSpecs +
				'}';
	}
}
