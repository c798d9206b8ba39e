/*
 * Holds one status record: a url, md5 and headerMd5, vId, pkgName, a numeric id, state, size,
 * privlege and tag. Fields are declared alphabetically, while their @FieldIndex numbers run 1 to
 * 10 in a different order, so the number rather than the declaration position identifies each
 * field. Two string forms are offered: toString for fuller logging and toTagString for a reduced
 * set.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class InstantStatusDto {
	@FieldIndex(value = 3)
	private String headerMd5;
	@FieldIndex(value = 6)
	private long id;
	@FieldIndex(value = 2)
	private String md5;
	@FieldIndex(value = 5)
	private String pkgName;
	@FieldIndex(value = 9)
	private int privlege;
	@FieldIndex(value = 8)
	private long size;
	@FieldIndex(value = 7)
	private int state;
	@FieldIndex(value = 10)
	private String tag;
	@FieldIndex(value = 1)
	private String url;
	@FieldIndex(value = 4)
	private long vId;

	public String getHeaderMd5() {
		return headerMd5;
	}

	public long getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getPrivlege() {
		return privlege;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public String getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public long getvId() {
		return vId;
	}

	public void setHeaderMd5(String headerMd5) {
		this.headerMd5 = headerMd5;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setPrivlege(int privlege) {
		this.privlege = privlege;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setvId(long vId) {
		this.vId = vId;
	}

	/**
	 * Covers every field except tag and prints with the prefix InstantInfoDto.
	 */
	@Override
	public String toString() {
		return "InstantInfoDto{" +
				"url='" + url + '\'' +
				", md5='" + md5 + '\'' +
				", headerMd5='" + headerMd5 + '\'' +
				", vId=" + vId +
				", pkgName='" + pkgName + '\'' +
				", id=" + id +
				", state=" + state +
				", size=" + size +
				", privlege=" + privlege +
				'}';
	}
	/**
	 * Keeps only md5, headerMd5, vId, pkgName, state and privlege and leaves out url, id, size and
	 * tag. Two records that differ only in those four fields therefore yield the same string.
	 */
	public String toTagString() {
		return "InstantInfoDto{" +
				", md5='" + md5 + '\'' +
				", headerMd5='" + headerMd5 + '\'' +
				", vId=" + vId +
				", pkgName='" + pkgName + '\'' +
				", state=" + state +
				", privlege=" + privlege +
				'}';
	}
}
