/*
 * Titled card that holds a list of SubCategoryDto entries.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class SubCategoryPartDto
        extends CardDto
{
    /**
     * The list is declared before title but carries the higher index, 102, so toString, which
     * follows index order, prints title first.
     */
    @FieldIndex(102)
    private List<SubCategoryDto> subCategoryDtoList;
    @FieldIndex(101)
    private String title;

    public List<SubCategoryDto> getSubCategoryDtoList()
    {
        return this.subCategoryDtoList;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setSubCategoryDtoList(List<SubCategoryDto> subCategoryDtoList)
    {
        this.subCategoryDtoList = subCategoryDtoList;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String toString()
    {
        return "SubCategoryPartDto{title='" + this.title + '\'' + ", subCategoryDtoList=" + this.subCategoryDtoList + '}';
    }
}
