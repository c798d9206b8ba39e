/*
 * Groups the notification content for one app into six slots: single entries for foreground
 * install, background install, updated and check-updates, plus lists of entries for foreground and
 * background installs. Every slot is typed as BaseAppNotificationInfoDto, so a subclass such as
 * BookingAppNotificationInfoDto can sit in it. It is a plain bean with FieldIndex 1 to 6 and no
 * logic, and any slot may be null.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppNotificationInfoWrapDto {

    @FieldIndex(2)
    private BaseAppNotificationInfoDto backgroundInstalledInfo;
    /**
     * The list slots sit beside the single-entry slots. Nothing here keeps a list and its matching
     * single field in step, so callers fill them independently.
     */
    @FieldIndex(6)
    private List<BaseAppNotificationInfoDto> backgroundInstalledInfoList;
    @FieldIndex(4)
    private BaseAppNotificationInfoDto checkUpdatesInfo;
    @FieldIndex(1)
    private BaseAppNotificationInfoDto foregroundInstalledInfo;
    @FieldIndex(5)
    private List<BaseAppNotificationInfoDto> foregroundInstalledInfoList;
    @FieldIndex(3)
    private BaseAppNotificationInfoDto updatedInfo;

    public AppNotificationInfoWrapDto() {
    }

    public BaseAppNotificationInfoDto getBackgroundInstalledInfo() {
        return this.backgroundInstalledInfo;
    }

    public List<BaseAppNotificationInfoDto> getBackgroundInstalledInfoList() {
        return this.backgroundInstalledInfoList;
    }

    public BaseAppNotificationInfoDto getCheckUpdatesInfo() {
        return this.checkUpdatesInfo;
    }

    public BaseAppNotificationInfoDto getForegroundInstalledInfo() {
        return this.foregroundInstalledInfo;
    }

    public List<BaseAppNotificationInfoDto> getForegroundInstalledInfoList() {
        return this.foregroundInstalledInfoList;
    }

    public BaseAppNotificationInfoDto getUpdatedInfo() {
        return this.updatedInfo;
    }

    public void setBackgroundInstalledInfo(BaseAppNotificationInfoDto backgroundInstalledInfo) {
        this.backgroundInstalledInfo = backgroundInstalledInfo;
    }

    /**
     * Stores the list reference as given, so later changes to that list show up here.
     */
    public void setBackgroundInstalledInfoList(List<BaseAppNotificationInfoDto> backgroundInstalledInfoList) {
        this.backgroundInstalledInfoList = backgroundInstalledInfoList;
    }

    public void setCheckUpdatesInfo(BaseAppNotificationInfoDto checkUpdatesInfo) {
        this.checkUpdatesInfo = checkUpdatesInfo;
    }

    public void setForegroundInstalledInfo(BaseAppNotificationInfoDto foregroundInstalledInfo) {
        this.foregroundInstalledInfo = foregroundInstalledInfo;
    }

    public void setForegroundInstalledInfoList(List<BaseAppNotificationInfoDto> foregroundInstalledInfoList) {
        this.foregroundInstalledInfoList = foregroundInstalledInfoList;
    }

    public void setUpdatedInfo(BaseAppNotificationInfoDto updatedInfo) {
        this.updatedInfo = updatedInfo;
    }

    @Override
    public String toString() {
        // Prints the slots in FieldIndex order. Each nested entry uses its own runtime toString,
        // so a booking entry prints only its booking fields.
        return "AppNotificationInfoWrapDto{foregroundInstalledInfo=" + this.foregroundInstalledInfo + ", backgroundInstalledInfo=" + this.backgroundInstalledInfo + ", updatedInfo=" + this.updatedInfo + ", checkUpdatesInfo=" + this.checkUpdatesInfo + ", foregroundInstalledInfoList=" + this.foregroundInstalledInfoList + ", backgroundInstalledInfoList=" + this.backgroundInstalledInfoList + "}";
    }
}
