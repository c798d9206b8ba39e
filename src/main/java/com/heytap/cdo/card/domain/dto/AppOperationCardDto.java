/*
 * Groups what an app operation entry card shows: a board summary and its link, plus lists of
 * gifts, activities, threads and assignments. These are added to CardDto as bare fields with
 * getters and setters. No list is created, copied or checked, so each stays null until it is set.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.game.common.domain.dto.GiftDto;
import com.heytap.cdo.tribe.domain.dto.BoardSummaryDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * 
 * 应用运营入口卡片
 *
 */
public class AppOperationCardDto extends CardDto{

	@FieldIndex(101)
	private BoardSummaryDto boardSummary;
	
	@FieldIndex(102)
	private List<GiftDto> gifts;
	
	/**
	 * The qualified name picks the game-common ActivityDto; an unqualified name here would be
	 * looked up in this package first.
	 */
	@FieldIndex(103)
	private List<com.heytap.cdo.game.common.domain.dto.ActivityDto> activities;
	
	@FieldIndex(104)
	private List<ThreadDto> threads;
	
	@FieldIndex(105)
	private String boardUrl;
	
	@FieldIndex(106)
	private List<AssignmentDto> assignments;

	public List<com.heytap.cdo.game.common.domain.dto.ActivityDto> getActivities() {
		return activities;
	}

	public List<AssignmentDto> getAssignments() {
		return assignments;
	}

	public BoardSummaryDto getBoardSummary() {
		return boardSummary;
	}

	public String getBoardUrl() {
		return boardUrl;
	}

	public List<GiftDto> getGifts() {
		return gifts;
	}

	public List<ThreadDto> getThreads() {
		return threads;
	}

	public void setActivities(List<com.heytap.cdo.game.common.domain.dto.ActivityDto> activities) {
		this.activities = activities;
	}

	public void setAssignments(List<AssignmentDto> assignments) {
		this.assignments = assignments;
	}

	public void setBoardSummary(BoardSummaryDto boardSummary) {
		this.boardSummary = boardSummary;
	}

	public void setBoardUrl(String boardUrl) {
		this.boardUrl = boardUrl;
	}

	public void setGifts(List<GiftDto> gifts) {
		this.gifts = gifts;
	}

	public void setThreads(List<ThreadDto> threads) {
		this.threads = threads;
	}
	
}
