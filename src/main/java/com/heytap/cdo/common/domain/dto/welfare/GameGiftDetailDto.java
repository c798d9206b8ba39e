/*
 * Holds the detailed form of one game gift on top of the BaseGiftDto fields: price, type,
 * remaining quota, expiry and claim start times, a claim limit, content and instructions, VIP
 * flags and minimum level, tags, a canExchange flag, a grant type and an attached ResourceDto.
 * Redemption codes are carried as GiftRecordDto entries. This class's own fields take indexes 201
 * to 216. grantType starts at 1 rather than 0 when no value is set.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality and hashCode include the BaseGiftDto part through super.equals, plus every field
 * declared here. Lombok's toString, left at its default, prints only this class's fields.
 */
@EqualsAndHashCode(callSuper = true)
@Getter
@Setter
@ToString
public class GameGiftDetailDto extends BaseGiftDto {
    /**
     * 礼包原价
     */
    @FieldIndex(201)
    private int price;

    /**
     * 礼包类型
     */
    @FieldIndex(202)
    private int type;

    /**
     * 剩余可领数量
     */
    @FieldIndex(203)
    private int remain;

    /**
     * 失效时间
     */
    @FieldIndex(204)
    private long validTime;

    /**
     * 最多领取次数
     */
    @FieldIndex(205)
    private int dldLimit;

    /**
     * 礼包内容
     */
    @FieldIndex(206)
    private String content;

    /**
     * 使用说明
     */
    @FieldIndex(207)
    private String instructions;

    /**
     * 兑换码
     */
    @FieldIndex(208)
    private List<GiftRecordDto> redemptionCodes;

    /**
     * 跳转地址
     */
    @FieldIndex(209)
    private String actionType;
    /**
     * 权益
     */
    @FieldIndex(210)
    private int isVip;
    /**
     * 最小vip等级
     */
    @FieldIndex(211)
    private int minVipLevel;

    /**
     * 标签
     */
    @FieldIndex(212)
    private List<String> tags;

    /**
     * 开始领取时间
     */
    @FieldIndex(213)
    private long startTime;

    /**
     * 是否可兑换
     */
    @FieldIndex(214)
    private int canExchange;

    /**
     * 发放类型
     */
    @FieldIndex(215)
    private int grantType = 1;
    
    @FieldIndex(216)
    private ResourceDto resource;

    /**
     * Lombok's equals asks the other object's canEqual, so an instance can equal only another
     * GameGiftDetailDto whose fields match.
     */
    @Override
    public boolean canEqual(final Object other) {
        return other instanceof GameGiftDetailDto;
    }
}
