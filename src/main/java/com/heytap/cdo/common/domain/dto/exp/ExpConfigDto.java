/*
 * Wraps a single PrivacyPopupDto under FieldIndex 1, with an accessor pair and a toString that
 * prints it.
 */
package com.heytap.cdo.common.domain.dto.exp;

import com.heytap.market.app_dist.FieldIndex;

/**
 * 实验配置类
 */
public class ExpConfigDto{

    /**
     * Null unless set; toString then prints privacyPopupDto=null.
     */
    @FieldIndex(1)
    private PrivacyPopupDto privacyPopupDto;

    public PrivacyPopupDto getPrivacyPopupDto() {
        return privacyPopupDto;
    }

    public void setPrivacyPopupDto(PrivacyPopupDto privacyPopupDto) {
        this.privacyPopupDto = privacyPopupDto;
    }

    @Override
    public String toString() {
        return "ExpConfigDto{" +
                "privacyPopupDto=" + privacyPopupDto +
                '}';
    }
}
