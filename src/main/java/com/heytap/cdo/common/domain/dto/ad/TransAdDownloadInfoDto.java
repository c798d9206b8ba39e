/*
 * Adds a list of download URLs to the shared ad event fields of TransAdInfoEventDto and fixes the
 * event kind when an instance is built.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.cdo.common.domain.dto.constants.TransAdInfoConstants;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TransAdDownloadInfoDto extends TransAdInfoEventDto {

    @FieldIndex(101)
    private List<String> downLoadUrls;


    /**
     * Writes the inherited public type field to TRANS_ADINFO_DOWNLOAD, so a new instance carries
     * its kind before any setter runs; setType can still change it afterwards.
     */
    public TransAdDownloadInfoDto(){
        this.type = TransAdInfoConstants.TRANS_ADINFO_DOWNLOAD;
    }

    public List<String> getDownLoadUrls() {
        return downLoadUrls;
    }

    public void setDownLoadUrls(List<String> downLoadUrls) {
        this.downLoadUrls = downLoadUrls;
    }

    /**
     * Prints only downLoadUrls; the inherited type, ext and trackSdkTransparentMap do not appear
     * in the output.
     */
    @Override
    public String toString() {
        return "TransAdDownloadInfoDto{downLoadUrls=" + this.downLoadUrls + '}';
    }

}
