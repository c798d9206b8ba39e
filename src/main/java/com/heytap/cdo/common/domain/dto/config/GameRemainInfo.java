/*
 * Holds the remaining play time for one game: its id, its total and remaining time as ints, an int
 * show flag, and a single string of user group ids. FieldIndex numbers 1 to 5 follow declaration
 * order.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

public class GameRemainInfo {


    /**
     * 游戏id
     */
    @FieldIndex(1)
    private String gameId;

    /**
     * 游戏总时长
     */
    @FieldIndex(2)
    private int totalTime;

    /**
     * 游戏剩余时长
     */
    @FieldIndex(3)
    private int remainingTime;

    /**
     * 是否展示
     */
    @FieldIndex(4)
    private int isShow;

    /**
     * 适用用户组ID
     */
    @FieldIndex(5)
    private String userGroupIds;

    public String getGameId() {
        return gameId;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getUserGroupIds() {
        return userGroupIds;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * Nothing keeps remainingTime between 0 and totalTime; any int is stored.
     */
    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setUserGroupIds(String userGroupIds) {
        this.userGroupIds = userGroupIds;
    }

    @Override
    public String toString() {
        // gameId is printed inside single quotes while userGroupIds is not, so a null gameId shows
        // as 'null' and a null userGroupIds as null.
        return "GameRemainInfo{" +
                "gameId='" + gameId + '\'' +
                ", totalTime=" + totalTime +
                ", remainingTime=" + remainingTime +
                ", isShow=" + isShow +
                ", userGroupIds=" + userGroupIds +
                '}';
    }
}
