/*
 * Holds a booking card's title, description and list of banner resources on top of CardDto, with
 * plain accessors and no checks; every field starts null.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * 预约类卡片
 */
public class AppListBookingCardDto  extends CardDto {
	@FieldIndex(101)
	private String title;
	
	@FieldIndex(102)
	private String desc;
	
	/**
	 * The list is stored and returned as the same reference, so a caller that changes it also
	 * changes this card.
	 */
	@FieldIndex(103)
	private List<BannerResourceDto> bannerResourceDtoList;

	public List<BannerResourceDto> getBannerResourceDtoList() {
		return bannerResourceDtoList;
	}

	public String getDesc() {
		return desc;
	}

	public String getTitle() {
		return title;
	}

	public void setBannerResourceDtoList(List<BannerResourceDto> bannerResourceDtoList) {
		this.bannerResourceDtoList = bannerResourceDtoList;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
