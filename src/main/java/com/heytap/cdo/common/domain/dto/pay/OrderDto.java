/*
 * Holds one order's data as a mutable bean: product name, description, price and count, the app's
 * id and package name, a status, a callback URL, a sign, a channel, a pre-pay token and two string
 * maps. Each field carries a distinct FieldIndex from 1 to 14. Nothing checks the values, so
 * callers may set and read fields in any order. OrderResultDto wraps one of these in its order
 * field.
 */
package com.heytap.cdo.common.domain.dto.pay;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class OrderDto {

    @FieldIndex(value = 6)
    private long appId;
    @FieldIndex(value = 9)
    private String callBackUrl;
    @FieldIndex(value = 11)
    private String channel;
    @FieldIndex(value = 5)
    private int count;
    /**
     * ext and stat are held by reference. The getter returns the same map the setter received, so
     * changes a caller later makes to it show up here, and either map may be null.
     */
    @FieldIndex(value = 12)
    private Map<String, String> ext;
    @FieldIndex(value = 1)
    private String id;
    @FieldIndex(value = 7)
    private String pkgName;
    @FieldIndex(value = 14)
    private String prePayToken;
    /**
     * price and count are plain ints with no range check. Zero or negative values are stored as
     * given, and a field that was never set reads as 0.
     */
    @FieldIndex(value = 2)
    private int price;
    @FieldIndex(value = 4)
    private String productDesc;
    @FieldIndex(value = 3)
    private String productName;
    @FieldIndex(value = 10)
    private String sign;
    @FieldIndex(value = 13)
    private Map<String, String> stat;
    /**
     * status is an int that reads as 0 when unset. This class defines no constants for its values.
     */
    @FieldIndex(value = 8)
    private int status;


    public long getAppId() {
        return appId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getChannel() {
        return channel;
    }

    public int getCount() {
        return count;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public String getId() {
        return id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPrePayToken() {
        return prePayToken;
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

    public String getSign() {
        return sign;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    public int getStatus() {
        return status;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPrePayToken(String prePayToken) {
        this.prePayToken = prePayToken;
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

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Lists all fourteen fields in FieldIndex order, id first and prePayToken last. String
        // fields are wrapped in single quotes, so a null prints as 'null', and the two maps use
        // their own toString.
        return "OrderDto{" +
                "id='" + id + '\'' +
                ", price=" + price +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", count=" + count +
                ", appId=" + appId +
                ", pkgName='" + pkgName + '\'' +
                ", status=" + status +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", sign='" + sign + '\'' +
                ", channel='" + channel + '\'' +
                ", ext=" + ext +
                ", stat=" + stat +
                ", prePayToken='" + prePayToken + '\'' +
                '}';
    }
}
