/*
 * Holds a booking-entry card that extends CardDto: a nested ResourceBookingDto plus counts, status
 * codes and display strings, each with a plain getter and setter. FieldIndex numbers run from 101
 * to 106 and toString prints in that order. Nothing here derives one field from another.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.cdo.card.domain.dto.ResourceBookingDto;
import com.heytap.market.app_dist.FieldIndex;

public class BookEntranceCardDto extends CardDto {
    @FieldIndex(105)
    private String boardUri;
    /**
     * bookNum, bookStatus and stageType are ints that default to 0, and no range is checked on any
     * of them.
     */
    @FieldIndex(104)
    private int bookNum;
    @FieldIndex(106)
    private int bookStatus;
    /**
     * The publish time is held as ready-made text, not as a number, so no date formatting happens
     * in this class.
     */
    @FieldIndex(103)
    private String publishTimeStr;
    @FieldIndex(102)
    private ResourceBookingDto resourceBooking;
    @FieldIndex(101)
    private int stageType;

    public String getBoardUri() {
        return this.boardUri;
    }

    public int getBookNum() {
        return this.bookNum;
    }

    public int getBookStatus() {
        return this.bookStatus;
    }

    public String getPublishTimeStr() {
        return this.publishTimeStr;
    }

    public ResourceBookingDto getResourceBooking() {
        return this.resourceBooking;
    }

    public int getStageType() {
        return this.stageType;
    }

    public void setBoardUri(String boardUri) {
        this.boardUri = boardUri;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setPublishTimeStr(String publishTimeStr) {
        this.publishTimeStr = publishTimeStr;
    }

    public void setResourceBooking(ResourceBookingDto resourceBookingDto) {
        this.resourceBooking = resourceBookingDto;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }

    /**
     * resourceBooking is printed through its own toString, or as null when unset.
     */
    public String toString() {
        return "BookEntranceCardDto{stageType=" + this.stageType + ", resourceBooking=" + this.resourceBooking + ", publishTimeStr='" + this.publishTimeStr + '\'' + ", bookNum=" + this.bookNum + ", boardUri='" + this.boardUri + '\'' + ", bookStatus=" + this.bookStatus + '}';
    }
}
