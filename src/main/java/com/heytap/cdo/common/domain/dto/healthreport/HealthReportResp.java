/*
 * Pairs a PerReportDataDto and a NorReportDataDto as the two parts of a health report response, at
 * FieldIndex positions 1 and 2. Both stay null until set.
 */
package com.heytap.cdo.common.domain.dto.healthreport;

import com.heytap.market.app_dist.FieldIndex;

public class HealthReportResp {

    @FieldIndex(1)
    private PerReportDataDto perReportData;

    @FieldIndex(2)
    private NorReportDataDto norReportData;

    public NorReportDataDto getNorReportData() {
        return norReportData;
    }

    public PerReportDataDto getPerReportData() {
        return perReportData;
    }

    public void setNorReportData(NorReportDataDto norReportData) {
        this.norReportData = norReportData;
    }

    public void setPerReportData(PerReportDataDto perReportData) {
        this.perReportData = perReportData;
    }

    /**
     * Output begins with the label HealthReportDto rather than this class's name.
     */
    @Override
    public String toString() {
        return "HealthReportDto{" +
                "perReportData=" + perReportData +
                ", norReportData=" + norReportData +
                '}';
    }
}
