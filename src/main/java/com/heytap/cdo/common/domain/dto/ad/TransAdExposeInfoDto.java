/*
 * Adds start and end URL lists to the shared ad event fields of TransAdInfoEventDto and sets the
 * event kind in its constructor, the same way the download subclass does.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.cdo.common.domain.dto.constants.TransAdInfoConstants;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TransAdExposeInfoDto extends TransAdInfoEventDto {

    /**
     * Numbered 101 and 102, so these fields never share an index with the base class fields
     * numbered 1 to 3.
     */
    @FieldIndex(101)
    private List<String> exposeBeginUrls;

    @FieldIndex(102)
    private List<String> exposeEndUrls;

    /**
     * Assigns TRANS_ADINFO_EXPOSE to the inherited type field at construction; a later setType
     * call replaces it.
     */
    public TransAdExposeInfoDto(){
        this.type = TransAdInfoConstants.TRANS_ADINFO_EXPOSE;
    }

    public List<String> getExposeBeginUrls() {
        return exposeBeginUrls;
    }

    public List<String> getExposeEndUrls() {
        return exposeEndUrls;
    }

    public void setExposeBeginUrls(List<String> exposeBeginUrls) {
        this.exposeBeginUrls = exposeBeginUrls;
    }

    public void setExposeEndUrls(List<String> exposeEndUrls) {
        this.exposeEndUrls = exposeEndUrls;
    }

    /**
     * Prints both URL lists but none of the inherited fields.
     */
    @Override
    public String toString() {
        return "TransAdExposeInfoDto{exposeBeginUrls=" + this.exposeBeginUrls + ", exposeEndUrls=" + this.exposeEndUrls + '}';
    }
}
