/*
 * Extends the base card with a gift list and three texts: a title, a subtitle and an amount
 * description, each with a FieldIndex number from 101 to 104. The gift list is index 101 even
 * though it is declared second, because each number is fixed per field regardless of declaration
 * order.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.welfare.GiftListDto;
import com.heytap.market.app_dist.FieldIndex;

public class WelfareListCardDto extends CardDto {
    @FieldIndex(104)
    private String amountDesc;
    @FieldIndex(101)
    private GiftListDto giftListDto;
    @FieldIndex(103)
    private String subTitle;
    @FieldIndex(102)
    private String title;

    public String getAmountDesc() {
        return this.amountDesc;
    }

    public GiftListDto getGiftListDto() {
        return this.giftListDto;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public void setGiftListDto(GiftListDto giftListDto) {
        this.giftListDto = giftListDto;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints only the four fields declared here, in index order; nothing from CardDto appears
        // since super.toString is not called. Text fields are wrapped in quotes, so a null title
        // prints as 'null' with the quotes.
        StringBuilder sb = new StringBuilder();
        sb.append("WelfareListCardDto{giftListDto=");
        sb.append(this.giftListDto);
        sb.append(", title='");
        sb.append(this.title);
        sb.append('\'');
        sb.append(", subTitle='");
        sb.append(this.subTitle);
        sb.append('\'');
        sb.append(", amountDesc='");
        sb.append(this.amountDesc);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
