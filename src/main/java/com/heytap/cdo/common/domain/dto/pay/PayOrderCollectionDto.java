/*
 * Pairs a day string with an int count in a two-field bean, with FieldIndex 1 for the day and 2
 * for the count.
 */
package com.heytap.cdo.common.domain.dto.pay;

import com.heytap.market.app_dist.FieldIndex;

public class PayOrderCollectionDto {
    @FieldIndex(2)
    private int collectionCount;

    @FieldIndex(1)
    private String collectionDay;

    public PayOrderCollectionDto() {
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public String getCollectionDay() {
        return collectionDay;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public void setCollectionDay(String collectionDay) {
        this.collectionDay = collectionDay;
    }

    @Override
    public String toString() {
        // Renders the keys in double quotes and the day in single quotes. For day d and count 3 it
        // yields PayOrderCollectionDto{"collectionDay":'d', "collectionCount":3}.
        return "PayOrderCollectionDto{" +
                "\"collectionDay\":'" + collectionDay + '\'' +
                ", \"collectionCount\":" + collectionCount +
                '}';
    }
}
