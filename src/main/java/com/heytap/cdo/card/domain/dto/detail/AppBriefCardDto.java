/*
 * Carries an app's brief detail card as twelve fields with plain getters and setters, on top of
 * what it inherits from CardDto. The FieldIndex numbers here run from 101 to 112, each used once,
 * while the stand-alone DTOs in this package number from 1. toString lists the fields in index
 * order. No method checks or transforms a value, so callers decide what format the strings and
 * times hold.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.market.app_dist.FieldIndex;

public class AppBriefCardDto extends CardDto {
    /**
     * appId, releaseTime and verId are primitive longs, so an unset value reads as 0 rather than
     * null, and a reader cannot tell a missing value from zero.
     */
    @FieldIndex(101)
    private long appId;
    @FieldIndex(108)
    private String appName;
    @FieldIndex(111)
    private String desc;
    @FieldIndex(104)
    private String developer;
    @FieldIndex(112)
    private String newFeatures;
    @FieldIndex(103)
    private String pkgPermiss;
    @FieldIndex(105)
    private String privacyJump;
    @FieldIndex(102)
    private long releaseTime;
    @FieldIndex(110)
    private String remindDesc;
    @FieldIndex(106)
    private String sensitivePermission;
    @FieldIndex(109)
    private long verId;
    @FieldIndex(107)
    private String verName;

    public long getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public String getNewFeatures() {
        return this.newFeatures;
    }

    public String getPkgPermiss() {
        return this.pkgPermiss;
    }

    public String getPrivacyJump() {
        return this.privacyJump;
    }

    public long getReleaseTime() {
        return this.releaseTime;
    }

    public String getRemindDesc() {
        return this.remindDesc;
    }

    public String getSensitivePermission() {
        return this.sensitivePermission;
    }

    public long getVerId() {
        return this.verId;
    }

    public String getVerName() {
        return this.verName;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public void setPkgPermiss(String pkgPermiss) {
        this.pkgPermiss = pkgPermiss;
    }

    public void setPrivacyJump(String privacyJump) {
        this.privacyJump = privacyJump;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setRemindDesc(String remindDesc) {
        this.remindDesc = remindDesc;
    }

    public void setSensitivePermission(String sensitivePermission) {
        this.sensitivePermission = sensitivePermission;
    }

    public void setVerId(long verId) {
        this.verId = verId;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    /**
     * Only this class's own fields appear, because super.toString is not called, so CardDto state
     * is left out. Each string field is closed with the char '\'', which concatenates to the same
     * single quote as the literal used in AppAdSlotDto.
     */
    public String toString() {
        return "AppBriefCardDto{appId=" + this.appId + ", releaseTime=" + this.releaseTime + ", pkgPermiss='" + this.pkgPermiss + '\'' + ", developer='" + this.developer + '\'' + ", privacyJump='" + this.privacyJump + '\'' + ", sensitivePermission='" + this.sensitivePermission + '\'' + ", verName='" + this.verName + '\'' + ", appName='" + this.appName + '\'' + ", verId=" + this.verId + ", remindDesc='" + this.remindDesc + '\'' + ", desc='" + this.desc + '\'' + ", newFeatures='" + this.newFeatures + '\'' + '}';
    }
}
