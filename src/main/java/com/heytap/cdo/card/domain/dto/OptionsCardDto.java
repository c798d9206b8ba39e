/*
 * Card payload that pairs a banner and a list of option strings with a map from string keys to app
 * list cards; toString prints the three fields in their FieldIndex order, 101 to 103.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class OptionsCardDto extends CardDto {
	@FieldIndex(101)
	private BannerDto banner;

	@FieldIndex(102)
	private List<String> options;

	/**
	 * Nothing here checks that each option string has an entry in this map, so looking up an
	 * option with no entry yields null from the map.
	 */
	@FieldIndex(103)
	private Map<String, AppListCardDto> optionResultMap;

	public BannerDto getBanner() {
		return this.banner;
	}

	public Map<String, AppListCardDto> getOptionResultMap() {
		return this.optionResultMap;
	}

	public List<String> getOptions() {
		return this.options;
	}

	public void setBanner(BannerDto banner) {
		this.banner = banner;
	}

	public void setOptionResultMap(Map<String, AppListCardDto> optionResultMap) {
		this.optionResultMap = optionResultMap;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	public String toString() {
		return "OptionsCardDto{banner=" + this.banner + ", options=" + this.options + ", optionResultMap=" + this.optionResultMap + '}';
	}
}
