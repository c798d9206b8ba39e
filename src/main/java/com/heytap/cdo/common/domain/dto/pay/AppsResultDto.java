/*
 * Carries a list of AppDto entries and a long total on top of the code and message inherited from
 * ResultDto. Its setters store the list reference as given.
 */
package com.heytap.cdo.common.domain.dto.pay;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppsResultDto extends ResultDto {

    @FieldIndex(value = 102)
    private List<AppDto> apps;
    @FieldIndex(value = 101)
    private long total;

    public List<AppDto> getApps() {
        return apps;
    }

    public long getTotal() {
        return total;
    }

    public void setApps(List<AppDto> apps) {
        this.apps = apps;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Prints only total and apps, in FieldIndex order 101 then 102. The inherited code and
        // message do not appear.
        return "AppsResultDto{" +
                "total=" + total +
                ", apps=" + apps +
                '}';
    }
}
