/*
 * AbstractResourceDto subtype that groups a list of ResourceDto entries with two counters, endPos
 * and total, at FieldIndex 1 to 3.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ResourceWrapDto extends AbstractResourceDto
{
    @FieldIndex(1)
    private List<ResourceDto> apps;
    /**
     * Both counters are plain ints that read 0 until set, and nothing here checks them against the
     * size of apps.
     */
    @FieldIndex(2)
    private int endPos;
    @FieldIndex(3)
    private int total;
    public List<ResourceDto> getApps()
    {
        return this.apps;
    }

    public int getEndPos()
    {
        return this.endPos;
    }

    public int getTotal()
    {
        return this.total;
    }

    public void setApps(List<ResourceDto> apps)
    {
        this.apps = apps;
    }

    public void setEndPos(int endPos)
    {
        this.endPos = endPos;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public String toString()
    {
        // Also prints the extend field inherited from AbstractResourceDto, ahead of this class's
        // own fields.
        return "ResourceWrapDto{extend=" + this.extend + ", apps=" + this.apps + ", endPos=" + this.endPos + ", total=" + this.total + '}';
    }
}
