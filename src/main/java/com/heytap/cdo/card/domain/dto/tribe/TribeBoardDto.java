/*
 * Describes one community board: its feeds id, name, icon, type, jump action, related app,
 * description and its thread, subscriber and participant counts, plus two open maps for extras and
 * statistics. Fields are tagged FieldIndex 101 to 113 and are reached through plain accessors that
 * store and return values as given. TribeThreadDto nests one of these as the board a post belongs
 * to.
 */
package com.heytap.cdo.card.domain.dto.tribe;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class TribeBoardDto extends AbstractResourceDto {

    @FieldIndex(101)
    private long fid;//圈子feeds_id
    @FieldIndex(102)
    private String name;//圈子名
    @FieldIndex(103)
    private String icon;//圈子图标
    @FieldIndex(104)
    private int type;//圈子类型
    /**
     * actionType and actionParam are both kept as plain strings with no validation in this class.
     */
    @FieldIndex(105)
    private String actionType;//跳转类型
    @FieldIndex(106)
    private String actionParam;//跳转参数
    @FieldIndex(107)
    private AppInheritDto relatedApp;//关联应用
    @FieldIndex(108)
    private String desc;//圈子描述
    /**
     * The three counters are ints that default to 0; nothing here prevents negative values or ties
     * them to each other.
     */
    @FieldIndex(109)
    private int threadCount;//圈子帖子数
    @FieldIndex(110)
    private int subscribeCount;//圈子订阅数
    @FieldIndex(111)
    private int participateNum;//圈子参与人数

    /**
     * Unlike the other fields, ext is public, so code can read or replace it directly as well as
     * through getExt and setExt; its values are typed Object, so readers must cast them.
     */
    @FieldIndex(112)
    public Map<String, Object> ext;
    
    /**
     * 统计信息
     */
    @FieldIndex(113)
    private Map<String,String> stat;

    /**
     * fid is a long and reads as 0 on a new object until setFid is called.
     */
    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    /**
     * Returns the AppInheritDto reference as stored; it is null when no app has been set.
     */
    public AppInheritDto getRelatedApp() {
        return relatedApp;
    }

    public void setRelatedApp(AppInheritDto relatedApp) {
        this.relatedApp = relatedApp;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public int getParticipateNum() {
        return participateNum;
    }

    public void setParticipateNum(int participateNum) {
        this.participateNum = participateNum;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

	/**
	 * stat is never initialised here, so getStat returns null until setStat supplies a map.
	 */
	public Map<String, String> getStat() {
		return stat;
	}

	public void setStat(Map<String, String> stat) {
		this.stat = stat;
	}
    
}
