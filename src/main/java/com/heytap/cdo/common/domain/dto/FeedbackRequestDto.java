/*
 * Carries a feedback submission: a contact way, image URLs, a log id, the feedback text and an int
 * type, plus an open extMap of extra values. Ten named getters each read one fixed key from extMap
 * through getStringFromTransMap. Values such as cdnIp, traceId and errorCode are therefore not
 * separate fields but views of that map.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class FeedbackRequestDto {
    @FieldIndex(1)
    private String contactWay;
    /**
     * imageUrls keeps the list reference given to setImageUrls and is null until it is set.
     */
    @FieldIndex(2)
    private List<String> imageUrls;
    @FieldIndex(3)
    private int logId;
    @FieldIndex(4)
    private String feedbackText;
    @FieldIndex(5)
    private int feedbackType;
    /**
     * setExtMap stores the map reference it is given, and getExtMap returns that same map. Later
     * changes to the map therefore change what the derived getters return.
     */
    @FieldIndex(100)
    private Map<String, Object> extMap;

    /**
     * Returns the value under key only when it is a String. A null map, a missing key or a value
     * of any other type all give null, so an Integer 42 stored under "errorCode" makes
     * getErrorCode return null rather than "42".
     */
    private String getStringFromTransMap(String key) {
        if (extMap == null) {
            return null;
        }
        Object value = extMap.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    public FeedbackRequestDto() {

    }

    public String getCdnIp(){
        if(extMap == null){
            return null;
        }
       return getStringFromTransMap("cdnIp");
    }

    public String getCdnName(){
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("cdnName");
    }

    public String getContactWay() {
        return contactWay;
    }

    public String getErrorCode() {
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("errorCode");
    }

    public String getErrorMsg() {
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("errorMsg");
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getLogId() {
        return logId;
    }

    public String getNetworkDiagnose() {
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("networkDiagnose");
    }

    public String getNetworkType() {
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("networkType");
    }

    public String getTraceId() {
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("traceId");
    }

    /**
     * The id comes back as the String stored in extMap, not as a number; a numeric value stored
     * under this key gives null.
     */
    public String getUnNormalAppId() {
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("unNormalAppId");
    }

    public String getUnNormalAppName() {
        if(extMap == null){
            return null;
        }
        return getStringFromTransMap("unNormalAppName");
    }

    public String getUnNormalAppVersion() {
        if(extMap == null){
             return null;
        }
        return getStringFromTransMap("unNormalAppVersion");
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }
}
