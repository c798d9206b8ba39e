/*
 * Describes one category card on top of CardDto: a name, two pictures, a numeric id and page key,
 * sub-categories and buttons, all stored and returned as given. Its own fields use FieldIndex
 * numbers 101 to 107. toString lists only these fields and none from CardDto.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class CategoryCardDto extends CardDto {
    @FieldIndex(101)
    private String name;
    @FieldIndex(102)
    private String pic;
    /**
     * id and pageKey are primitive ints, so a card whose values were never set reports 0 rather
     * than null.
     */
    @FieldIndex(103)
    private int id;
    /**
     * The sub-category and button lists are kept by reference; the setters and getters neither
     * copy nor check them, so a null list stays null.
     */
    @FieldIndex(104)
    private List<SubCategoryDto> subCategories;
    @FieldIndex(105)
    private List<ButtonDto> buttons;
    @FieldIndex(106)
    private int pageKey;
    @FieldIndex(107)
    private String pic2;

    public List<ButtonDto> getButtons() {
        return buttons;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPageKey() {
        return pageKey;
    }

    public String getPic() {
        return pic;
    }

    public String getPic2() {
        return pic2;
    }

    public List<SubCategoryDto> getSubCategories() {
        return subCategories;
    }

    public void setButtons(List<ButtonDto> buttons) {
        this.buttons = buttons;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageKey(int pageKey) {
        this.pageKey = pageKey;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setSubCategories(List<SubCategoryDto> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public String toString() {
        return "CategoryCardDto{" +
                "name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", id=" + id +
                ", subCategories=" + subCategories +
                ", buttons=" + buttons +
                ", pageKey=" + pageKey +
                ", pic2='" + pic2 + '\'' +
                '}';
    }
}
