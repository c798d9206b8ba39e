/*
 * Pairs one ProductWrapDto with one ViewLayerWrapDto, tagged @FieldIndex 1 and 2, so both travel
 * as a single value; either may be null, since nothing here sets a default.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.card.domain.dto.point.ProductWrapDto;
import com.heytap.market.app_dist.FieldIndex;

public class InstallViewLayerWrapDto {

    @FieldIndex(1)
    private ProductWrapDto productWrapDto;

    @FieldIndex(2)
    private ViewLayerWrapDto viewLayerWrapDto;

    public ProductWrapDto getProductWrapDto() {
        return productWrapDto;
    }

    public ViewLayerWrapDto getViewLayerWrapDto() {
        return viewLayerWrapDto;
    }

    public void setProductWrapDto(ProductWrapDto productWrapDto) {
        this.productWrapDto = productWrapDto;
    }

    public void setViewLayerWrapDto(ViewLayerWrapDto viewLayerWrapDto) {
        this.viewLayerWrapDto = viewLayerWrapDto;
    }

    @Override
    public String toString() {
        // Embeds each part's own toString, and prints "null" for a part that was never set.
        return "InstallViewLayerWrapDto{" +
                "productWrapDto=" + productWrapDto +
                ", viewLayerWrapDto=" + viewLayerWrapDto +
                '}';
    }
}
