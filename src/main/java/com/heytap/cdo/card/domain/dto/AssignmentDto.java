/*
 * Describes one assignment as a resource: its id, name, detail link, a stat map and an
 * extra-values map, all exposed through plain accessors.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class AssignmentDto extends AbstractResourceDto {

	@FieldIndex(1)
	private long assignmentId;
	
	@FieldIndex(2)
	private String assignmentName;
	
	@FieldIndex(3)
	private String detailUrl;
	
	/**
	 * Starts null, unlike extMap, so callers must check it before reading.
	 */
	@FieldIndex(4)
	private Map<String, String> stat;
	
	/**
	 * Created empty so that getExtMap is non-null on a new object; setExtMap(null) would undo
	 * that.
	 */
	@FieldIndex(11)
	private Map<String, String> extMap = new HashMap<String, String>();

	public long getAssignmentId() {
		return assignmentId;
	}

	public String getAssignmentName() {
		return assignmentName;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public Map<String, String> getExtMap() {
		return extMap;
	}

	public Map<String, String> getStat() {
		return stat;
	}

	public void setAssignmentId(long assignmentId) {
		this.assignmentId = assignmentId;
	}

	public void setAssignmentName(String assignmentName) {
		this.assignmentName = assignmentName;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setExtMap(Map<String, String> extMap) {
		this.extMap = extMap;
	}

	public void setStat(Map<String, String> stat) {
		this.stat = stat;
	}

}
