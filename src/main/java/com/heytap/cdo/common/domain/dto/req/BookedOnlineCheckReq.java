/*
 * Mutable request holder for a list of app ids plus two int options, image and checkoutType, each
 * tagged with a @FieldIndex number; the list reference is kept as given.
 */
package com.heytap.cdo.common.domain.dto.req;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * No toString is defined, so printing an instance gives Object's class-name-and-hash form.
 */
public class BookedOnlineCheckReq {
    @FieldIndex(1)
    private List<Long> appIds;
    @FieldIndex(3)
    private int checkoutType;
    @FieldIndex(2)
    private int image;

    public List<Long> getAppIds() {
        return this.appIds;
    }

    public int getCheckoutType() {
        return this.checkoutType;
    }

    public int getImage() {
        return this.image;
    }

    public void setAppIds(List<Long> appIds) {
        this.appIds = appIds;
    }

    public void setCheckoutType(int checkoutType) {
        this.checkoutType = checkoutType;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
