/*
 * Extends ThreadDto with community data for one post: the board it belongs to, image URLs, related
 * apps and resources, a jump action, a praise count and an extras map, tagged FieldIndex 50 to 57.
 * Values pass through plain accessors as given.
 */
package com.heytap.cdo.card.domain.dto.tribe;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.cdo.card.domain.dto.ThreadDto;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class TribeThreadDto extends ThreadDto {

    /**
     * board nests a full TribeBoardDto, so a thread carries that board's counters and maps along
     * with it.
     */
    @FieldIndex(50)
    private TribeBoardDto board;//所属圈子
    @FieldIndex(51)
    private List<String> imgs;//帖子图片
    @FieldIndex(52)
    private List<AppInheritDto> relatedApps;//关联应用
    /**
     * Typed by the abstract base, so the list can hold any AbstractResourceDto subclass, for
     * example a TribeBoardDto or a ShortVideoDto side by side.
     */
    @FieldIndex(53)
    private List<AbstractResourceDto> relatedRes;//关联资源
    @FieldIndex(54)
    private String actionType;//跳转类型
    @FieldIndex(55)
    private String actionParam;//跳转参数

    /**
     * praiseNum is an int that defaults to 0 until setPraiseNum is called.
     */
    @FieldIndex(56)
    private int praiseNum;//点赞数
    /**
     * ext is public and has no getter or setter, so it is only reached as a field.
     */
    @FieldIndex(57)
    public Map<String, Object> ext;

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<AppInheritDto> getRelatedApps() {
        return relatedApps;
    }

    public void setRelatedApps(List<AppInheritDto> relatedApps) {
        this.relatedApps = relatedApps;
    }

    public List<AbstractResourceDto> getRelatedRes() {
        return relatedRes;
    }

    public void setRelatedRes(List<AbstractResourceDto> relatedRes) {
        this.relatedRes = relatedRes;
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

    public TribeBoardDto getBoard() {
        return board;
    }

    public void setBoard(TribeBoardDto board) {
        this.board = board;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
