/*
 * Carries one resource shown in a superior column: the column id, the related app, display text,
 * type codes, stage, card images and colours, praise, unpraise and comment counts, and a string
 * map of statistics. Fields are tagged FieldIndex 1 to 17 and are read and written only through
 * plain getters and setters that store and return values as given. toString builds a one-line
 * summary for logging.
 */
package com.heytap.cdo.card.domain.dto.superior;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

/**
 * Extends AbstractResourceDto, whose extend field is what toString prints under the label ext.
 */
public class SuperiorResourceDto extends AbstractResourceDto {

	/**
	 * id of columns .
	 */
	@FieldIndex(1)
	private long columnId;

	/**
	 * the relate resource of the super column.
	 */
	@FieldIndex(2)
	private AppInheritDto resourceDto;
	
	/**
	 * the title .
	 */
	@FieldIndex(3)
	private String title;

	/**
	 * the desc
	 */
	@FieldIndex(4)
	private String desc;

	/**
	 * the type
	 */
	@FieldIndex(5)
	private int type;

	/**
	 * the subType
	 */
	@FieldIndex(6)
	private int subType;

	/**
	 * the relate oId .
	 */
	@FieldIndex(7)
	private long relateOId;

	/**
	 * the stage
	 */
	@FieldIndex(8)
	private int stage;

	/**
	 * the card images
	 */
	@FieldIndex(9)
	private List<String> cardImgs;

	/**
	 * the background image
	 */
	@FieldIndex(10)
	private String backgroundImg;

	/**
	 * the foreground image
	 */
	@FieldIndex(11)
	private String foregroundImg;
	
	/**
	 * color of the bar
	 */
	@FieldIndex(12)
	private String barColor;
	
	/**
	 * the amount of  praise
	 */
	@FieldIndex(13)
	private int praise;
	
	/**
	 * the amount of  unpraise
	 */
	@FieldIndex(14)
	private int unpraise;
	/**
	 * the amount of  comments
	 */
	@FieldIndex(15)
	private int comments;
	
	/**
	 * the resourceType
	 */
	@FieldIndex(16)
	private int resourceType;
	
	/**
	 * 统计信息
	 */
	@FieldIndex(17)
	private Map<String, String> stat;
	
	/**
	 * columnId, type, subType, stage and the counters are primitives that read as 0 until set, so
	 * a 0 here cannot be told apart from a value never filled in.
	 */
	public long getColumnId() {
		return columnId;
	}

	public AppInheritDto getResourceDto() {
		return resourceDto;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public int getType() {
		return type;
	}

	public int getSubType() {
		return subType;
	}

	public long getRelateOId() {
		return relateOId;
	}

	public int getStage() {
		return stage;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes images changes this
	 * object's state.
	 */
	public List<String> getCardImgs() {
		return cardImgs;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public String getForegroundImg() {
		return foregroundImg;
	}

	public String getBarColor() {
		return barColor;
	}
	/**
	 * praise, unpraise and comments are independent int counters; nothing here keeps them
	 * non-negative or derives one from another.
	 */
	public int getPraise() {
		return praise;
	}

	public int getUnpraise() {
		return unpraise;
	}

	public int getComments() {
		return comments;
	}

	public int getResourceType() {
		return resourceType;
	}

	/**
	 * Nothing in this class creates the map, so getStat returns null until setStat supplies one
	 * and callers must check before reading keys.
	 */
	public Map<String, String> getStat() {
		return stat;
	}

	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}

	public void setResourceDto(AppInheritDto resourceDto) {
		this.resourceDto = resourceDto;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setRelateOId(long relateOId) {
		this.relateOId = relateOId;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Keeps the caller's list reference; a later change to that list is visible through
	 * getCardImgs.
	 */
	public void setCardImgs(List<String> cardImgs) {
		this.cardImgs = cardImgs;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public void setForegroundImg(String foregroundImg) {
		this.foregroundImg = foregroundImg;
	}

	public void setBarColor(String barColor) {
		this.barColor = barColor;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setUnpraise(int unpraise) {
		this.unpraise = unpraise;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setStat(Map<String, String> stat) {
		this.stat = stat;
	}

	@Override
	public String toString() {
		// Lists most fields in declaration order but leaves out barColor, resourceType and stat,
		// and prints the inherited extend value under the label ext; resourceDto and cardImgs
		// appear through their own toString output.
		return "SuperiorReourceDto [columnId=" + columnId + ", resourceDto=" + resourceDto + ", title=" + title
				+ ", desc=" + desc + ", type=" + type + ", subType=" + subType + ", relateOId=" + relateOId + ", stage="
				+ stage + ", cardImgs=" + cardImgs + ", backgroundImg=" + backgroundImg + ", foregroundImg="
				+ foregroundImg + ", praise=" + praise + ", unpraise=" + unpraise + ", comments=" + comments + ", ext="
				+ extend + "]";
	}
	
}
