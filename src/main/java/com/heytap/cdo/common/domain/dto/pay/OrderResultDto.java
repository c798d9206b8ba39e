/*
 * Extends ResultDto with one OrderDto plus ext and stat string maps, so a response carries the
 * inherited code and message together with the order.
 */
package com.heytap.cdo.common.domain.dto.pay;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class OrderResultDto extends ResultDto {

    /**
     * These indices start at 101, which keeps them apart from the parent's 1 and 2.
     */
    @FieldIndex(value = 102)
    private Map<String, String> ext;
    @FieldIndex(value = 101)
    private OrderDto order;
    @FieldIndex(value = 103)
    private Map<String, String> stat;

    public Map<String, String> getExt() {
        return ext;
    }

    public OrderDto getOrder() {
        return order;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setOrder(OrderDto order) {
        this.order = order;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    @Override
    public String toString() {
        // Prints order, ext and stat only, in FieldIndex order. The inherited code and message are
        // left out.
        return "OrderResultDto{" +
                "order=" + order +
                ", ext=" + ext +
                ", stat=" + stat +
                '}';
    }
}
