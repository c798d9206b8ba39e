/*
 * Holds one banner entry of the my-assets card: a title, a numeric total and a URL, tagged with
 * FieldIndex numbers 1 to 3 and reached through plain accessors.
 */
package com.heytap.cdo.card.domain.dto.store;

import com.heytap.market.app_dist.FieldIndex;

public class MyAssetsBannerDto {

    @FieldIndex(1)
    private String title;
    @FieldIndex(2)
    private double total;
    @FieldIndex(3)
    private String url;

    public String getTitle() {
        return title;
    }

    public double getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
