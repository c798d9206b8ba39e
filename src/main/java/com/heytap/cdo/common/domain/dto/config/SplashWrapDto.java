/*
 * Pairs a plain splash and an ad splash under FieldIndex 1 and 2; either stays null unless set, so
 * readers must check both.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

public class SplashWrapDto {

    @FieldIndex(1)
    private SplashDto splash;

    @FieldIndex(2)
    private AdSplashDto ad;

    public AdSplashDto getAd() {
        return ad;
    }

    public SplashDto getSplash() {
        return splash;
    }

    public void setAd(AdSplashDto ad) {
        this.ad = ad;
    }

    public void setSplash(SplashDto splash) {
        this.splash = splash;
    }
}
