/*
 * Extends BaseReserveDto with a ResourceDto, a nested ReserveMapperDto and several int and long
 * settings, numbered with @FieldIndex 101 to 107 apart from the base class's 1 to 7. Both nested
 * objects are held by reference: setters store them and getters return them as given, so changes
 * made through one reference are seen through the other.
 */
package com.heytap.cdo.common.domain.dto.reserve;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class ResourceReserveDto extends BaseReserveDto {
    @FieldIndex(102)
    private int betaType;
    /**
     * installTime and serviceTime are primitive longs, so when unset they read 0 rather than null.
     */
    @FieldIndex(106)
    private long installTime;
    @FieldIndex(103)
    private int remindType;
    @FieldIndex(104)
    private ReserveMapperDto reserveMapperDto;
    @FieldIndex(101)
    private ResourceDto resourceDto;
    @FieldIndex(107)
    private int resourcePkgType;
    @FieldIndex(105)
    private long serviceTime;

    public int getBetaType() {
        return this.betaType;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public int getRemindType() {
        return this.remindType;
    }

    public ReserveMapperDto getReserveMapperDto() {
        return this.reserveMapperDto;
    }

    public ResourceDto getResourceDto() {
        return this.resourceDto;
    }

    public int getResourcePkgType() {
        return this.resourcePkgType;
    }

    public long getServiceTime() {
        return this.serviceTime;
    }

    public void setBetaType(int betaType) {
        this.betaType = betaType;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setReserveMapperDto(ReserveMapperDto reserveMapperDto) {
        this.reserveMapperDto = reserveMapperDto;
    }

    public void setResourceDto(ResourceDto resourceDto) {
        this.resourceDto = resourceDto;
    }

    public void setResourcePkgType(int resourcePkgType) {
        this.resourcePkgType = resourcePkgType;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    /**
     * Prints this class's fields in index order 101 to 107, with the nested objects through their
     * own toString; inherited fields such as reserveId and ext are left out.
     */
    public String toString() {
        return "ResourceReserveDto{resourceDto=" + this.resourceDto + ", betaType=" + this.betaType + ", remindType=" + this.remindType + ", reserveMapperDto=" + this.reserveMapperDto + ", serviceTime=" + this.serviceTime + ", installTime=" + this.installTime + ", resourcePkgType=" + this.resourcePkgType + "}";
    }
}
