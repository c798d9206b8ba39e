/*
 * Carries one item of a detection request: a numeric id and a sumMd5 string, with accessors and a
 * toString for logging.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class InstantDetectReqDto {

	@FieldIndex(value = 1)
	private long id;
	@FieldIndex(value = 2)
	private String sumMd5;

	public long getId() {
		return id;
	}

	public String getSumMd5() {
		return sumMd5;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSumMd5(String sumMd5) {
		this.sumMd5 = sumMd5;
	}

	/**
	 * The output starts with InstantUpdDto rather than this class's name, so log searches must use
	 * that prefix.
	 */
	@Override
	public String toString() {
		return "InstantUpdDto{" +
				"id=" + id +
				", sumMd5='" + sumMd5 + '\'' +
				'}';
	}
}
