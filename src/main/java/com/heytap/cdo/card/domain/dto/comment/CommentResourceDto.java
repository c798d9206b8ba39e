/*
 * Bundles an app resource (AppInheritDto) with its hot-zone type, title, icon, a list of
 * CommentDto entries, a grade, a jump target and a string ext map. Every member is a plain field
 * with a getter and a setter. toString prints each field, so nested comments appear through
 * CommentDto.toString.
 */
package com.heytap.cdo.card.domain.dto.comment;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class CommentResourceDto extends AbstractResourceDto {
    @FieldIndex(1)
    private AppInheritDto resource;
    //热区类型
    @FieldIndex(2)
    private int type;
    //标题名称
    @FieldIndex(3)
    private String name;
    //icon
    @FieldIndex(4)
    private String icon;
    /**
     * Null until set; an empty list and null both print differently in toString ("[]" versus
     * "null").
     */
    @FieldIndex(5)
    private List<CommentDto> comments;
    /**
     * Kept as a String, unlike CommentDto's double grade, so whatever text is set is passed
     * through unchanged.
     */
    @FieldIndex(6)
    private String grade;
    //跳转
    @FieldIndex(7)
    private String jump;
    /**
     * Not initialised, so getExt returns null until setExt is called, unlike CommentDto, whose ext
     * starts as an empty map.
     */
    @FieldIndex(8)
    private Map<String, String> ext;

    public List<CommentDto> getComments() {
        return comments;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public String getGrade() {
        return grade;
    }

    public String getIcon() {
        return icon;
    }

    public String getJump() {
        return jump;
    }

    public String getName() {
        return name;
    }

    public AppInheritDto getResource() {
        return resource;
    }

    public int getType() {
        return type;
    }

    public void setComments(List<CommentDto> comments) {
        this.comments = comments;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResource(AppInheritDto resource) {
        this.resource = resource;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CommentResourceDto{" +
                "resource=" + resource +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", comments=" + comments +
                ", grade='" + grade + '\'' +
                ", jump='" + jump + '\'' +
                ", ext=" + ext +
                '}';
    }
}
