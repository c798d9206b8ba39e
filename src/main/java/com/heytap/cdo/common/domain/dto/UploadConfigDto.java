/*
 * Holds upload and collection settings: a main switch, a collect flag, app white and black lists,
 * an interval, min and max file values, wifi and net upload flags, retry counts, a pick count and
 * a random time. Fields are declared alphabetically but carry @FieldIndex numbers 1 to 13 without
 * gaps, and toString prints them in that index order.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class UploadConfigDto {
		/**
		 * Both app lists use the raw List type, so any element type is accepted on set and callers
		 * must cast elements on read. Both lists are null until set.
		 */
		@FieldIndex(value = 4)
		private List appBlackList;
		@FieldIndex(value = 3)
		private List appWhiteList;
		/**
		 * Every int setting is 0 on a fresh object, so a config that is never set reads as
		 * mainSwitch 0, intervalTime 0 and so on.
		 */
		@FieldIndex(value = 11)
		private int collectRetryTimes;
		@FieldIndex(value = 5)
		private int intervalTime;
		@FieldIndex(value = 2)
		private int isCollectUserCurrent;
		@FieldIndex(value = 1)
		private int mainSwitch;
		/**
		 * minFile and maxFile are stored independently, and nothing here checks that minFile is
		 * not above maxFile.
		 */
		@FieldIndex(value = 7)
		private int maxFile;
		@FieldIndex(value = 6)
		private int minFile;
		@FieldIndex(value = 9)
		private int netUploadFlag;
		@FieldIndex(value = 12)
		private int pickFileNum;
		@FieldIndex(value = 13)
		private int uploadRandomTime;
		@FieldIndex(value = 10)
		private int uploadRetryTimes;
		@FieldIndex(value = 8)
		private int wifiUploadFlag;

		public List getAppBlackList() {
				return appBlackList;
		}

		public List getAppWhiteList() {
				return appWhiteList;
		}

		public int getCollectRetryTimes() {
				return collectRetryTimes;
		}

		public int getIntervalTime() {
				return intervalTime;
		}

		public int getIsCollectUserCurrent() {
				return isCollectUserCurrent;
		}

		public int getMainSwitch() {
				return mainSwitch;
		}

		public int getMaxFile() {
				return maxFile;
		}

		public int getMinFile() {
				return minFile;
		}

		public int getNetUploadFlag() {
				return netUploadFlag;
		}

		public int getPickFileNum() {
				return pickFileNum;
		}

		public int getUploadRandomTime() {
				return uploadRandomTime;
		}

		public int getUploadRetryTimes() {
				return uploadRetryTimes;
		}

		public int getWifiUploadFlag() {
				return wifiUploadFlag;
		}

		public void setAppBlackList(List appBlackList) {
				this.appBlackList = appBlackList;
		}

		public void setAppWhiteList(List appWhiteList) {
				this.appWhiteList = appWhiteList;
		}

		public void setCollectRetryTimes(int collectRetryTimes) {
				this.collectRetryTimes = collectRetryTimes;
		}

		public void setIntervalTime(int intervalTime) {
				this.intervalTime = intervalTime;
		}

		public void setIsCollectUserCurrent(int isCollectUserCurrent) {
				this.isCollectUserCurrent = isCollectUserCurrent;
		}

		public void setMainSwitch(int mainSwitch) {
				this.mainSwitch = mainSwitch;
		}

		public void setMaxFile(int maxFile) {
				this.maxFile = maxFile;
		}

		public void setMinFile(int minFile) {
				this.minFile = minFile;
		}

		public void setNetUploadFlag(int netUploadFlag) {
				this.netUploadFlag = netUploadFlag;
		}

		public void setPickFileNum(int pickFileNum) {
				this.pickFileNum = pickFileNum;
		}

		public void setUploadRandomTime(int uploadRandomTime) {
				this.uploadRandomTime = uploadRandomTime;
		}

		public void setUploadRetryTimes(int uploadRetryTimes) {
				this.uploadRetryTimes = uploadRetryTimes;
		}

		public void setWifiUploadFlag(int wifiUploadFlag) {
				this.wifiUploadFlag = wifiUploadFlag;
		}

		/**
		 * Starts with mainSwitch at index 1 and ends with uploadRandomTime at index 13. The raw
		 * lists print through their own toString, or as null when unset.
		 */
		@Override
		public String toString() {
				return "UploadConfigDto{" +
						"mainSwitch=" + mainSwitch +
						", isCollectUserCurrent=" + isCollectUserCurrent +
						", appWhiteList=" + appWhiteList +
						", appBlackList=" + appBlackList +
						", intervalTime=" + intervalTime +
						", minFile=" + minFile +
						", maxFile=" + maxFile +
						", wifiUploadFlag=" + wifiUploadFlag +
						", netUploadFlag=" + netUploadFlag +
						", uploadRetryTimes=" + uploadRetryTimes +
						", collectRetryTimes=" + collectRetryTimes +
						", pickFileNum=" + pickFileNum +
						", uploadRandomTime=" + uploadRandomTime +
						'}';
		}
}
