/*
 * Describes one commodity with nine fields: an id, a name, an exchange price, a cash amount with a
 * currency string, a pricing type, a benchmark price, an image URL and a jump URL. Fields carry
 * FieldIndex 1 to 9 and are set and read through plain accessors without checks. toString renders
 * all nine.
 */
package com.heytap.cdo.card.domain.dto.point;

import com.heytap.market.app_dist.FieldIndex;

import java.math.BigDecimal;

public class ProductDto {
    @FieldIndex(value = 1)
    private String commodityId;

    @FieldIndex(value = 2)
    private String commodityName;

    /**
     * This is an Integer rather than an int, so an unset exchange price stays null instead of 0.
     * Callers that unbox it must check for null first or get a NullPointerException.
     */
    @FieldIndex(value = 3)
    private Integer exchangePrice;

    /**
     * BigDecimal keeps the cash amount exact in decimal, so a value such as 0.10 does not pick up
     * the binary rounding error a double would.
     */
    @FieldIndex(value = 4)
    private BigDecimal cashAmount;

    @FieldIndex(value = 5)
    private String currency;

    @FieldIndex(value = 6)
    private String pricingType;

    /**
     * Also an Integer, so it can be null independently of exchangePrice.
     */
    @FieldIndex(value = 7)
    private Integer benchmarkPricing;

    @FieldIndex(value = 8)
    private String commodityImgUrl;

    @FieldIndex(value = 9)
    private String jumpUrl;


    public Integer getBenchmarkPricing() {
        return this.benchmarkPricing;
    }

    public BigDecimal getCashAmount() {
        return this.cashAmount;
    }

    public String getCommodityId() {
        return this.commodityId;
    }

    public String getCommodityImgUrl() {
        return this.commodityImgUrl;
    }

    public String getCommodityName() {
        return this.commodityName;
    }

    public String getCurrency() {
        return this.currency;
    }

    public Integer getExchangePrice() {
        return this.exchangePrice;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public String getPricingType() {
        return this.pricingType;
    }

    public void setBenchmarkPricing(Integer benchmarkPricing) {
        this.benchmarkPricing = benchmarkPricing;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setCommodityImgUrl(String commodityImgUrl) {
        this.commodityImgUrl = commodityImgUrl;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExchangePrice(Integer exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPricingType(String pricingType) {
        this.pricingType = pricingType;
    }

    /**
     * String fields print in single quotes and numbers print bare. For example, commodityId a1
     * with a null exchangePrice gives commodityId='a1', exchangePrice=null.
     */
    public String toString() {
        return "ProductDto{commodityId='" + this.commodityId + '\'' + ", commodityName='" + this.commodityName + '\'' + ", exchangePrice=" + this.exchangePrice + ", cashAmount=" + this.cashAmount + ", currency='" + this.currency + '\'' + ", pricingType='" + this.pricingType + '\'' + ", benchmarkPricing=" + this.benchmarkPricing + ", commodityImgUrl='" + this.commodityImgUrl + '\'' + ", jumpUrl='" + this.jumpUrl + '\'' + '}';
    }
}
