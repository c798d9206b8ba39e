/*
 * Records a mapping from one app to another, with each side given by its id, package and name,
 * plus an int type. No constructor is declared, so Java supplies the default one, and every field
 * starts null except type, which starts at 0.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class AppMapperDto {

    /**
     * The app ids are boxed Long values, so either side's id can be null while its package is set.
     * Callers that unbox these ids need a null check first.
     */
    @FieldIndex(1)
    private Long fromAppId;
    @FieldIndex(2)
    private String fromPkg;
    @FieldIndex(3)
    private String fromName;
    @FieldIndex(4)
    private Long toAppId;
    @FieldIndex(5)
    private String toPkg;
    @FieldIndex(6)
    private String toName;
    @FieldIndex(7)
    private int type;

    public Long getFromAppId() {
        return fromAppId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromPkg() {
        return fromPkg;
    }

    public Long getToAppId() {
        return toAppId;
    }

    public String getToName() {
        return toName;
    }

    public String getToPkg() {
        return toPkg;
    }

    public int getType() {
        return type;
    }

    public void setFromAppId(Long fromAppId) {
        this.fromAppId = fromAppId;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setFromPkg(String fromPkg) {
        this.fromPkg = fromPkg;
    }

    public void setToAppId(Long toAppId) {
        this.toAppId = toAppId;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setToPkg(String toPkg) {
        this.toPkg = toPkg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
