/*
 * Holds one description item as eleven FieldIndex-tagged fields, including paired light and dark
 * color strings; Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.heytap.cdo.common.domain.dto.description;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

import lombok.Data;

@Data
public class DescriptionInfo {
    @FieldIndex(1)
    private String text;

    @FieldIndex(2)
    private String textColor;

    @FieldIndex(3)
    private String iconUrl;

    @FieldIndex(4)
    private String actionParam;

    /**
     * The numeric typeId and the String type at index 10 are separate fields.
     */
    @FieldIndex(5)
    private Integer typeId;

    @FieldIndex(6)
    private Integer  templateId;

    @FieldIndex(7)
    private String textColorDark;

    @FieldIndex(8)
    private String textBgColor;

    @FieldIndex(9)
    private String textBgColorDark;

    @FieldIndex(10)
    private String type;

    @FieldIndex(11)
    private List<String> headShotUrls;

    public boolean canEqual(final Object other) {
        return other instanceof DescriptionInfo;
    }
}
