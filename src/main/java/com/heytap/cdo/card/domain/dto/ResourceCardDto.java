/*
 * Card payload of one resource and a title.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class ResourceCardDto extends CardDto
{
    /**
     * Any AbstractResourceDto subtype, such as ResourceSpecDto or SubCategoryDto, fits here, so
     * check the runtime type before casting.
     */
    @FieldIndex(101)
    private AbstractResourceDto resource;
    @FieldIndex(102)
    private String title;
    
    public AbstractResourceDto getResource()
    {
        return this.resource;
    }
    
    public String getTitle()
    {
        return this.title;
    }
    
    public void setResource(AbstractResourceDto resource)
    {
        this.resource = resource;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}
