/*
 * Download variant of BdCommonDto. The constructor sets the inherited type to
 * AdConstants.BD_COMMON_DOWNLOAD. The class adds visibleTrack, transparent and a download URL list
 * at FieldIndex 5 to 7.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.cdo.common.domain.dto.constants.AdConstants;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BdDownLoadDto extends BdCommonDto {
    @FieldIndex(5)
    private int visibleTrack;

    @FieldIndex(6)
    private String transparent;

    @FieldIndex(7)
    private List<String> downLoadUrls;

    /**
     * Tagging happens here, so an instance reports its download type even if none of its own
     * fields are ever set.
     */
    public BdDownLoadDto() {
        type = AdConstants.BD_COMMON_DOWNLOAD;
    }

    public List<String> getDownLoadUrls() {
        return downLoadUrls;
    }

    public String getTransparent() {
        return transparent;
    }

    public int getVisibleTrack() {
        return visibleTrack;
    }

    public void setDownLoadUrls(List<String> downLoadUrls) {
        this.downLoadUrls = downLoadUrls;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setVisibleTrack(int visibleTrack) {
        this.visibleTrack = visibleTrack;
    }

    @Override
    public String toString() {
        // The inherited type is not printed, so two subclasses with equal fields give output that
        // differs only in the class name.
        return "BdDownLoadDto{" +
                "visibleTrack=" + visibleTrack +
                ", transparent='" + transparent + '\'' +
                ", downLoadUrls=" + downLoadUrls +
                '}';
    }
}
