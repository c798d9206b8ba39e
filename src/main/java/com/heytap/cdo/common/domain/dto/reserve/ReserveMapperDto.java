/*
 * Mutable holder for a reserve id, a from-entity id, package and name, and a to-entity id,
 * package, name, type and version code, plus an int type. Every field carries a distinct
 * @FieldIndex from 1 to 10, assigned in an order unlike the declaration order, and setters store
 * values with no checks.
 */
package com.heytap.cdo.common.domain.dto.reserve;

import com.heytap.market.app_dist.FieldIndex;

public class ReserveMapperDto {
    /**
     * The ids are primitive longs, so an unset id reads 0, while the String fields start null.
     */
    @FieldIndex(2)
    private long fromEntityId;
    @FieldIndex(4)
    private String fromEntityName;
    @FieldIndex(3)
    private String fromEntityPkg;
    @FieldIndex(1)
    private long reserveId;
    @FieldIndex(5)
    private long toEntityId;
    @FieldIndex(9)
    private String toEntityName;
    @FieldIndex(8)
    private String toEntityPkg;
    /**
     * toEntityType is a long, while the closing type field is an int; both start at 0.
     */
    @FieldIndex(7)
    private long toEntityType;
    @FieldIndex(6)
    private int toEntityVersionCode;
    @FieldIndex(10)
    private int type;

    public long getFromEntityId() {
        return this.fromEntityId;
    }

    public String getFromEntityName() {
        return this.fromEntityName;
    }

    public String getFromEntityPkg() {
        return this.fromEntityPkg;
    }

    public long getReserveId() {
        return this.reserveId;
    }

    public long getToEntityId() {
        return this.toEntityId;
    }

    public String getToEntityName() {
        return this.toEntityName;
    }

    public String getToEntityPkg() {
        return this.toEntityPkg;
    }

    public long getToEntityType() {
        return this.toEntityType;
    }

    public int getToEntityVersionCode() {
        return this.toEntityVersionCode;
    }

    public int getType() {
        return this.type;
    }

    public void setFromEntityId(long fromEntityId) {
        this.fromEntityId = fromEntityId;
    }

    public void setFromEntityName(String fromEntityName) {
        this.fromEntityName = fromEntityName;
    }

    public void setFromEntityPkg(String fromEntityPkg) {
        this.fromEntityPkg = fromEntityPkg;
    }

    public void setReserveId(long reserveId) {
        this.reserveId = reserveId;
    }

    public void setToEntityId(long toEntityId) {
        this.toEntityId = toEntityId;
    }

    public void setToEntityName(String toEntityName) {
        this.toEntityName = toEntityName;
    }

    public void setToEntityPkg(String toEntityPkg) {
        this.toEntityPkg = toEntityPkg;
    }

    public void setToEntityType(long toEntityType) {
        this.toEntityType = toEntityType;
    }

    public void setToEntityVersionCode(int toEntityVersionCode) {
        this.toEntityVersionCode = toEntityVersionCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints fields in index order 1 to 10, quoting the package and name strings, so null ones
     * show as 'null'.
     */
    public String toString() {
        return "ReserveMapperDto{reserveId=" + this.reserveId + ", fromEntityId=" + this.fromEntityId + ", fromEntityPkg='" + this.fromEntityPkg + "', fromEntityName='" + this.fromEntityName + "', toEntityId=" + this.toEntityId + ", toEntityVersionCode=" + this.toEntityVersionCode + ", toEntityType=" + this.toEntityType + ", toEntityPkg='" + this.toEntityPkg + "', toEntityName='" + this.toEntityName + "', type=" + this.type + "}";
    }
}
