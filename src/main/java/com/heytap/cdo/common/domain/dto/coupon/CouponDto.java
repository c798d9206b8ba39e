/*
 * Carries a coupon offer: its id and name, sale and origin prices, count fields, a list of
 * CouponItemDto entries and a free-form string map. It is a plain mutable holder whose getters
 * return exactly what the setters stored, and toString prints every field.
 */
package com.heytap.cdo.common.domain.dto.coupon;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

/**
 * Each field carries its own FieldIndex number, 1 to 9 in declaration order with ext set apart at
 * 99, so no two fields share one.
 */
public class CouponDto {

	@FieldIndex(1)
	private Integer id;

	@FieldIndex(2)
	private String name;

	@FieldIndex(3)
	private List<CouponItemDto> items;

	/**
	 * salePrice, originPrice, store, consume and value are primitive ints that read 0 when never
	 * set, unlike id and times, which stay null.
	 */
	@FieldIndex(4)
	private int salePrice;

	@FieldIndex(5)
	private int originPrice;

	@FieldIndex(6)
	private Integer times;

	@FieldIndex(7)
	private int store;

	@FieldIndex(8)
	private int consume;

	@FieldIndex(9)
	private int value;

	@FieldIndex(99)
	private Map<String, String> ext;

	public int getConsume() {
		return consume;
	}

	public Map<String, String> getExt() {
		return ext;
	}

	public Integer getId() {
		return id;
	}

	public List<CouponItemDto> getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public int getOriginPrice() {
		return originPrice;
	}

	public int getSalePrice() {
		return salePrice;
	}

	public int getStore() {
		return store;
	}

	public Integer getTimes() {
		return times;
	}

	public int getValue() {
		return value;
	}

	public void setConsume(int consume) {
		this.consume = consume;
	}

	public void setExt(Map<String, String> ext) {
		this.ext = ext;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setItems(List<CouponItemDto> items) {
		this.items = items;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginPrice(int originPrice) {
		this.originPrice = originPrice;
	}

	public void setSalePrice(int salePrice) {
		this.salePrice = salePrice;
	}

	public void setStore(int store) {
		this.store = store;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Concatenation calls items.toString(), so for standard lists each entry prints through
		// CouponItemDto.toString; a null list or field shows as "null".
		return "CouponDto{" +
				"id=" + id +
				", name='" + name + '\'' +
				", items=" + items +
				", salePrice=" + salePrice +
				", originPrice=" + originPrice +
				", times=" + times +
				", store=" + store +
				", consume=" + consume +
				", value=" + value +
				", ext=" + ext +
				'}';
	}
}
