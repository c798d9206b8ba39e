/*
 * Carries a comment card's title, description, jump string and list of CommentResourceDto items
 * under FieldIndex 101 to 104, with plain accessors only. It defines no toString, so printing it
 * uses whatever CardDto or Object supplies.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.card.domain.dto.comment.CommentResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class CommentResourceCardDto extends CardDto{
    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    /**
     * The list is kept by reference; null or empty lists are stored unchanged.
     */
    @FieldIndex(103)
    private List<CommentResourceDto> resources;

    @FieldIndex(104)
    private String jump;

    public String getDesc() {
        return desc;
    }

    public String getJump() {
        return jump;
    }

    public List<CommentResourceDto> getResources() {
        return resources;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setResources(List<CommentResourceDto> resources) {
        this.resources = resources;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
