/*
 * Card carrying only a long height and a notice string on top of CardDto, under FieldIndex 101 and
 * 102. With no constructor declared, Java supplies a no-argument one that leaves height at 0 and
 * notice null.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class EmptyCardDto extends CardDto {

    @FieldIndex(101)
    private long height;

    @FieldIndex(102)
    private String notice;

    public long getHeight() {
        return this.height;
    }

    public String getNotice() {
        return this.notice;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String toString() {
        return "EmptyCardDto{height=" + this.height + ", notice='" + this.notice + '\'' + '}';
    }
}
