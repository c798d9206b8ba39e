/*
 * Display settings for a second floor entry: a show flag that defaults to false, a page key, a
 * preheat word and two text lines, a background image, an action, an end time, and two maps. The
 * ods id has no field of its own. setOdsId writes it into both ext and stat, while getOdsId reads
 * it back from ext only. FieldIndex values 1 to 12 are each used once, and toString prints the
 * fields in that order.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class SecondFloorWrapDto {
    @FieldIndex(9)
    private String actionParam;
    @FieldIndex(8)
    private String actionType;
    @FieldIndex(7)
    private String bgImageUrl;
    @FieldIndex(10)
    private long endTime;
    /**
     * Values are typed as Object, so getOdsId must cast; under "ods_id" this map holds the boxed
     * Long that setOdsId stores.
     */
    @FieldIndex(11)
    private Map<String, Object> ext;
    @FieldIndex(2)
    private int pageKey;

    /**
     * Typed int, unlike the long endTime, so values past Integer.MAX_VALUE do not fit here.
     */
    @FieldIndex(4)
    private int preheatEndTime;
    @FieldIndex(3)
    private String preheatWord;
    @FieldIndex(12)
    private Map<String, String> stat;
    @FieldIndex(5)
    private String word1Str;
    @FieldIndex(6)
    private String word2Str;
    @FieldIndex(1)
    private boolean isShow = false;

    public String getActionParam() {
        return this.actionParam;
    }

    public String getActionType() {
        return this.actionType;
    }

    public String getBgImageUrl() {
        return this.bgImageUrl;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public Map<String, Object> getExt() {
        return this.ext;
    }

    /**
     * Returns -1 when ext is null or has no "ods_id" entry. Otherwise the stored Object is cast to
     * Long and unboxed, so an entry of any other type, such as an Integer, throws
     * ClassCastException.
     */
    public long getOdsId() {
        if (ext == null)
            return -1;
        Object odsId = this.ext.get("ods_id");
        return odsId != null ? (long) odsId : -1;
    }

    public int getPageKey() {
        return this.pageKey;
    }

    public int getPreheatEndTime() {
        return this.preheatEndTime;
    }

    public String getPreheatWord() {
        return this.preheatWord;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public String getWord1Str() {
        return this.word1Str;
    }

    public String getWord2Str() {
        return this.word2Str;
    }

    public boolean isShow() {
        return this.isShow;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    /**
     * Writes the same id twice, creating either map when it is null: as a boxed Long under
     * "ods_id" in ext, and as its decimal text in stat. For example, setOdsId(42) gives ext
     * {ods_id=42L} and stat {ods_id="42"}, and getOdsId then returns 42.
     */
    public void setOdsId(long odsId) {
        if (this.ext == null)
            this.ext = new HashMap();
        this.ext.put("ods_id", odsId);
        if (this.stat == null)
            this.stat = new HashMap();
        this.stat.put("ods_id", odsId + "");
    }

    public void setPageKey(int pageKey) {
        this.pageKey = pageKey;
    }

    public void setPreheatEndTime(int preheatEndTime) {
        this.preheatEndTime = preheatEndTime;
    }

    public void setPreheatWord(String preheatWord) {
        this.preheatWord = preheatWord;
    }

    public void setShow(boolean show) {
        this.isShow = show;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setWord1Str(String word1Str) {
        this.word1Str = word1Str;
    }

    public void setWord2Str(String word2Str) {
        this.word2Str = word2Str;
    }

    public String toString() {
        return "SecondFloorWrapDto{isShow=" + this.isShow + ", pageKey=" + this.pageKey + ", preheatWord='" + this.preheatWord + '\'' + ", preheatEndTime='" + this.preheatEndTime + '\'' + ", word1Str='" + this.word1Str + '\'' + ", word2Str='" + this.word2Str + '\'' + ", bgImageUrl='" + this.bgImageUrl + '\'' + ", actionType='" + this.actionType + '\'' + ", actionParam='" + this.actionParam + '\'' + ", endTime=" + this.endTime + ", ext=" + this.ext + ", stat=" + this.stat + '}';
    }
}
