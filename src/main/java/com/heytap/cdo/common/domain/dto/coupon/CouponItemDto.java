/*
 * Describes one entry inside a coupon: its type, discount, limits, price and minimum spend.
 * Validity is given either as a day count or as effect and expiry dates, and a string map holds
 * anything else. Setters store values exactly as given, without checking them against each other.
 */
package com.heytap.cdo.common.domain.dto.coupon;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Date;
import java.util.Map;

/**
 * FieldIndex numbers run 1 to 10 in declaration order, with ext at 99, and none repeat.
 */
public class CouponItemDto {

	@FieldIndex(1)
	private Integer type;

	/**
	 * discount, maxCounterAct, maxAmount and price are boxed and may be null, so unboxing them
	 * without a check can throw NullPointerException.
	 */
	@FieldIndex(2)
	private Float discount;

	@FieldIndex(3)
	private Integer maxCounterAct;

	/**
	 * effectType, effectDays and minConsume are primitive ints that read 0 when never set, so an
	 * unset value cannot be told apart from an explicit 0.
	 */
	@FieldIndex(4)
	private int effectType;

	@FieldIndex(5)
	private int effectDays;

	@FieldIndex(6)
	private Date effectTime;

	@FieldIndex(7)
	private Date expireTime;

	@FieldIndex(8)
	private Integer maxAmount;

	@FieldIndex(9)
	private Integer price;

	@FieldIndex(10)
	private int minConsume;

	@FieldIndex(99)
	private Map<String, String> ext;

	public Float getDiscount() {
		return discount;
	}

	public int getEffectDays() {
		return effectDays;
	}

	/**
	 * Returns the stored Date object itself, so changing it through the returned reference changes
	 * this DTO too; getExpireTime behaves the same way.
	 */
	public Date getEffectTime() {
		return effectTime;
	}

	public int getEffectType() {
		return effectType;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public Map<String, String> getExt() {
		return ext;
	}

	public Integer getMaxAmount() {
		return maxAmount;
	}

	public Integer getMaxCounterAct() {
		return maxCounterAct;
	}

	public int getMinConsume() {
		return minConsume;
	}

	public Integer getPrice() {
		return price;
	}

	public Integer getType() {
		return type;
	}

	public void setDiscount(Float discount) {
		this.discount = discount;
	}

	public void setEffectDays(int effectDays) {
		this.effectDays = effectDays;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy, so later edits to that Date show up
	 * here; setExpireTime does the same.
	 */
	public void setEffectTime(Date effectTime) {
		this.effectTime = effectTime;
	}

	public void setEffectType(int effectType) {
		this.effectType = effectType;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public void setExt(Map<String, String> ext) {
		this.ext = ext;
	}

	public void setMaxAmount(Integer maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setMaxCounterAct(Integer maxCounterAct) {
		this.maxCounterAct = maxCounterAct;
	}

	public void setMinConsume(int minConsume) {
		this.minConsume = minConsume;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Dates print through Date.toString in the JVM's default time zone, and null fields print
		// as "null".
		return "CouponItemDto{" +
				"type=" + type +
				", discount=" + discount +
				", maxCounterAct=" + maxCounterAct +
				", effectType=" + effectType +
				", effectDays=" + effectDays +
				", effectTime=" + effectTime +
				", expireTime=" + expireTime +
				", maxAmount=" + maxAmount +
				", price=" + price +
				", minConsume=" + minConsume +
				", ext=" + ext +
				'}';
	}
}
