/*
 * Carries one app's data: its id, name and package name, icon URL, a numeric state with its text,
 * and three category levels, each as an id and a name. It also holds a detail link and text, a
 * subscribe count, a summary, integer labels, an icon label and a source key. It extends
 * AppInheritDto, and every field is a FieldIndex-tagged private value with a plain getter and
 * setter that do no checks or copying. Primitive fields such as ids, state and counts read as 0
 * when never set, while the strings and the labels list stay null.
 */
package com.heytap.cdo.card.domain.dto.initapp;

import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppInitInfoDto extends AppInheritDto {

    @FieldIndex(1)
    private long appId;

    @FieldIndex(2)
    private String name;

    @FieldIndex(3)
    private String pkgName;

    @FieldIndex(4)
    private String iconUrl;

    @FieldIndex(5)
    private int state;

    @FieldIndex(6)
    private String stateDesc;

    /**
     * catLev1 to catLev3 pair with cate1Name to cate3Name. The long id and the name of the same
     * level are set separately, so nothing here keeps them in step.
     */
    @FieldIndex(7)
    private long catLev1;

    @FieldIndex(8)
    private long catLev2;

    @FieldIndex(9)
    private long catLev3;

    @FieldIndex(10)
    private String cate1Name;

    @FieldIndex(11)
    private String cate2Name;

    @FieldIndex(12)
    private String cate3Name;

    @FieldIndex(13)
    private String detailUrl;

    @FieldIndex(14)
    private int subscribeCount;

    @FieldIndex(15)
    private String summary;

    /**
     * Index 16 is skipped here and given to srcKey further down. The indices therefore run 1 to 19
     * with each used once, and their order differs from the source order.
     */
    @FieldIndex(17)
    private List<Integer> labels;

    @FieldIndex(18)
    private int iconLabel;

    @FieldIndex(19)
    private String detailDesc;

    /**
     * Declared last but tagged 16. A new field would need a number outside 1 to 19 to stay
     * distinct from every existing one.
     */
    @FieldIndex(16)
    private String srcKey;

    public long getAppId() {
        return appId;
    }

    public long getCatLev1() {
        return catLev1;
    }

    public long getCatLev2() {
        return catLev2;
    }

    public long getCatLev3() {
        return catLev3;
    }

    public String getCate1Name() {
        return cate1Name;
    }

    public String getCate2Name() {
        return cate2Name;
    }

    public String getCate3Name() {
        return cate3Name;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getIconLabel() {
        return iconLabel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<Integer> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSrcKey() {
        return srcKey;
    }

    public int getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setCatLev1(long catLev1) {
        this.catLev1 = catLev1;
    }

    public void setCatLev2(long catLev2) {
        this.catLev2 = catLev2;
    }

    public void setCatLev3(long catLev3) {
        this.catLev3 = catLev3;
    }

    public void setCate1Name(String cate1Name) {
        this.cate1Name = cate1Name;
    }

    public void setCate2Name(String cate2Name) {
        this.cate2Name = cate2Name;
    }

    public void setCate3Name(String cate3Name) {
        this.cate3Name = cate3Name;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setIconLabel(int iconLabel) {
        this.iconLabel = iconLabel;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Stores the given list reference as is, so the caller's later edits to it are visible through
     * getLabels.
     */
    public void setLabels(List<Integer> labels) {
        this.labels = labels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSrcKey(String srcKey) {
        this.srcKey = srcKey;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
