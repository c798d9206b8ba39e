/*
 * Carries a request's list of uninstalled app package names as its single FieldIndex-tagged field,
 * with a getter, a setter and a toString that prints the list.
 */
package com.heytap.cdo.common.domain.dto.healthreport;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class HealthReportReq {

    @FieldIndex(1)
    private List<String> uninstallAppPkgs;

    public List<String> getUninstallAppPkgs() {
        return uninstallAppPkgs;
    }

    public void setUninstallAppPkgs(List<String> uninstallAppPkgs) {
        this.uninstallAppPkgs = uninstallAppPkgs;
    }

    @Override
    public String toString() {
        return "HealthReportReq{" +
                "uninstallAppPkgs=" + uninstallAppPkgs +
                '}';
    }
}
