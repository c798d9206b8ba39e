/*
 * Holds the per-user part of a health report: a list of Integer block counts grouped by week, and
 * an icon URL string for an uninstalled app.
 */
package com.heytap.cdo.common.domain.dto.healthreport;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class PerReportDataDto {

    @FieldIndex(1)
    private List<Integer> appBlockTimesGroupWeek;

    @FieldIndex(2)
    private String uninstallAppIconUrl;

    public List<Integer> getAppBlockTimesGroupWeek() {
        return appBlockTimesGroupWeek;
    }

    public String getUninstallAppIconUrl() {
        return uninstallAppIconUrl;
    }

    public void setAppBlockTimesGroupWeek(List<Integer> appBlockTimesGroupWeek) {
        this.appBlockTimesGroupWeek = appBlockTimesGroupWeek;
    }

    public void setUninstallAppIconUrl(String uninstallAppIconUrl) {
        this.uninstallAppIconUrl = uninstallAppIconUrl;
    }

    /**
     * Prints only appBlockTimesGroupWeek; uninstallAppIconUrl does not appear in the output.
     */
    @Override
    public String toString() {
        return "PerReportDataDto{" +
                "appBlockTimesGroupWeek=" + appBlockTimesGroupWeek +
                '}';
    }
}
