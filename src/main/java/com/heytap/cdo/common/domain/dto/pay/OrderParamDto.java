/*
 * Collects the inputs for creating an order: price, product name and description, count, app
 * version and id, a charge plugin type, a currency code, a platform package name and a string map
 * of extras. It is a plain mutable bean with FieldIndex numbers 1 to 10 and no validation. Unlike
 * OrderDto, it has no id, status or sign.
 */
package com.heytap.cdo.common.domain.dto.pay;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class OrderParamDto {

    /**
     * appId is a long, while price, count and chargePluginType are ints. Unset numeric fields read
     * as 0, which cannot be told apart from an explicit zero.
     */
    @FieldIndex(value = 6)
    private long appId;
    @FieldIndex(value = 5)
    private String appVersion;
    @FieldIndex(value = 7)
    private int chargePluginType;
    @FieldIndex(value = 4)
    private int count;
    @FieldIndex(value = 8)
    private String currencyCode;
    /**
     * ext keeps the caller's map reference, so later edits to that map are visible through getExt.
     * It stays null until set.
     */
    @FieldIndex(value = 10)
    private Map<String, String> ext;
    @FieldIndex(value = 9)
    private String platformPkgName;
    @FieldIndex(value = 1)
    private int price;
    @FieldIndex(value = 3)
    private String productDesc;
    @FieldIndex(value = 2)
    private String productName;

    public long getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getChargePluginType() {
        return chargePluginType;
    }

    public int getCount() {
        return count;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public String getPlatformPkgName() {
        return platformPkgName;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChargePluginType(int chargePluginType) {
        this.chargePluginType = chargePluginType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setPlatformPkgName(String platformPkgName) {
        this.platformPkgName = platformPkgName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        // Prints the ten fields in FieldIndex order, price first and ext last, with string fields
        // in single quotes.
        return "OrderParamDto{" +
                "price=" + price +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", count=" + count +
                ", appVersion='" + appVersion + '\'' +
                ", appId=" + appId +
                ", chargePluginType=" + chargePluginType +
                ", currencyCode='" + currencyCode + '\'' +
                ", platformPkgName='" + platformPkgName + '\'' +
                ", ext=" + ext +
                '}';
    }
}
