/*
 * Pairs a ResourceDto app with an InstantDto instant, and inherits cooperateGameType from
 * AppInheritDto.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class AppCombineDto extends AppInheritDto {

    @FieldIndex(1)
    private ResourceDto app;

    @FieldIndex(2)
    private InstantDto instant;

    public AppCombineDto() {
    }

    public ResourceDto getApp() {
        return app;
    }

    public InstantDto getInstant() {
        return instant;
    }

    public void setApp(ResourceDto app) {
        this.app = app;
    }

    public void setInstant(InstantDto instant) {
        this.instant = instant;
    }

    @Override
    public String toString() {
        // Only app and instant are printed; super.toString is not called, so the inherited
        // cooperateGameType does not appear.
        return "AppCombineDto{" +
                "app=" + app +
                ", instant=" + instant +
                '}';
    }
}
