/*
 * Stores every card property in one string-keyed map rather than in separate fields, and each
 * getter and setter reads or writes a single PropertyKey entry. For a missing entry the numeric
 * getters return a default (0 for endTime, -1 for the int properties), while the string getters
 * return null. The setters box their primitives (long to Long, int to Integer), so values written
 * through them read back without trouble. Entries placed in the map any other way must have those
 * same types.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class CommonCardDto extends CardDto {

	/**
	 * Public and set to an empty HashMap at construction, so the getters work on a new object. The
	 * map is the object's whole state, and toString prints it directly.
	 */
	@FieldIndex(value = 101)
	public Map<String, Object> extentions = new HashMap<String, Object>();
	
	public Long getEndTime() {
		// A missing entry yields 0; for example, a card that never had setEndTime called reports
		// 0. A value that is present must be a Long for the cast.
		Object endTime = extentions.get(PropertyKey.END_TIME);
		return endTime == null ? 0L : (Long) endTime;
	}
	
	public String getImageUrl() {
		// Casts directly, so a non-String entry under this key throws ClassCastException, while a
		// missing one returns null.
		return (String)extentions.get(PropertyKey.IMAGE_URL);
	}

	public String getImageUrl0(){
		return (String) extentions.get(PropertyKey.IMAGE_URL0);
	}

	public String getImageUrl1(){
		return (String) extentions.get(PropertyKey.IMAGE_URL1);
	}
	
	public int getIntervalTime() {
		Object interval = extentions.get(PropertyKey.INTERVAL_TIME);
		return interval == null ? -1 : (Integer) interval;
	}
	
	public String getJumpType() {
		Object jumpType = extentions.get(PropertyKey.JUMP_TYPE);
		// Unlike the image and word getters, this converts whatever object is stored with toString
		// instead of casting, so a non-String entry still comes back as text; getPath works the
		// same way.
		return jumpType == null ? null : jumpType.toString();
	}
	
	public String getPath() {
		Object path = extentions.get(PropertyKey.PATH);
		return path == null ? null : path.toString();
	}
	
	public int getPosition() {
		Object position = extentions.get(PropertyKey.POSITION);
		// A missing entry yields -1, which keeps it apart from a stored 0.
		return position == null ? -1 : (Integer) position;
	}

	public int getReplaceCode() {
		Object replaceCode = extentions.get(PropertyKey.REPLACE_CODE);
		return replaceCode == null ? -1 : (Integer) replaceCode;
	}
	
	public int getSwitch() {
		Object swtch = extentions.get(PropertyKey.SWITCH);
		return swtch == null ? -1 : (Integer) swtch;
	}
	
	public String getTitle() {
		return (String)extentions.get(PropertyKey.TITLE);
	}
	
	public String getWord0() {
		return (String)extentions.get(PropertyKey.WORD0);
	}
	
	public String getWord1() {
		return (String)extentions.get(PropertyKey.WORD1);
	}
	
	public String getWord2() {
		return (String)extentions.get(PropertyKey.WORD2);
	}
	
	public void setEndTime(long endTime) {
		extentions.put(PropertyKey.END_TIME, endTime);
	}
	
	public void setImageUrl(String url) {
		extentions.put(PropertyKey.IMAGE_URL, url);
	}

	public void setImageUrl0(String url) {
		extentions.put(PropertyKey.IMAGE_URL0, url);
	}

	public void setImageUrl1(String url) {
		extentions.put(PropertyKey.IMAGE_URL1, url);
	}

	public void setIntervalTime(int time) {
		extentions.put(PropertyKey.INTERVAL_TIME, time);
	}
	
	public void setJumpType(String jumpType) {
		extentions.put(PropertyKey.JUMP_TYPE, jumpType);
	}
	
	public void setPath(String path) {
		extentions.put(PropertyKey.PATH, path);
	}
	
	public void setPosition(int position) {
		extentions.put(PropertyKey.POSITION, position);
	}

	public void setReplaceCode(int replaceCode) {
		extentions.put(PropertyKey.REPLACE_CODE, replaceCode);
	}
	
	public void setSwitch(int sw) {
		extentions.put(PropertyKey.SWITCH, sw);
	}
	
	public void setTitle(String title) {
		extentions.put(PropertyKey.TITLE, title);
	}
	
	public void setWord0(String word) {
		extentions.put(PropertyKey.WORD0, word);
	}
	
	public void setWord1(String word) {
		extentions.put(PropertyKey.WORD1, word);
	}
	
	public void setWord2(String word) {
		extentions.put(PropertyKey.WORD2, word);
	}
	
	@Override
	public String toString() {
		return "CommonCardDto [extentions=" + extentions + "]";
	}

	// 通用Key
	public interface PropertyKey {
		public static final String END_TIME = "endTime";
		public static final String IMAGE_URL = "imageUrl";
		public static final String IMAGE_URL0 = "img0";
		public static final String IMAGE_URL1 = "img1";
		public static final String INTERVAL_TIME = "intervalTime";
		public static final String JUMP_TYPE = "jumpType";
		public static final String PATH = "path";
		public static final String POSITION = "position";
		public static final String REPLACE_CODE = "replaceCode";
		public static final String SWITCH = "switch";
		public static final String TITLE = "title";
		public static final String WORD0 = "word0";
		public static final String WORD1 = "word1";
		public static final String WORD2 = "word2";
	}
}
