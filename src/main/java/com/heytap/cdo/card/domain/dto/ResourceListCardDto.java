/*
 * Titled card whose resources list may mix AbstractResourceDto subtypes.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ResourceListCardDto extends CardDto
{
    /**
     * Elements are typed as the abstract base, so each one may be a different subtype and needs
     * its own instanceof check before a cast.
     */
    @FieldIndex(101)
    private List<AbstractResourceDto> resources;
    @FieldIndex(102)
    private String title;
    
    public List<AbstractResourceDto> getResources()
    {
        return this.resources;
    }
    
    public String getTitle()
    {
        return this.title;
    }
    
    public void setResources(List<AbstractResourceDto> resources)
    {
        this.resources = resources;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}
