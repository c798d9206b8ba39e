/*
 * Holds a pair of image URLs, miniUrl under index 1 and bigUrl under index 2, on top of the fields
 * of AbstractResourceDto. The accessors pass values through unchanged.
 */
package com.heytap.cdo.card.domain.dto.search;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class ImgInfosDto extends AbstractResourceDto {

    @FieldIndex(value = 1)
    private String miniUrl;

    @FieldIndex(value = 2)
    private String bigUrl;

    public String getBigUrl() {
        return this.bigUrl;
    }

    public String getMiniUrl() {
        return this.miniUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setMiniUrl(String miniUrl) {
        this.miniUrl = miniUrl;
    }
}
