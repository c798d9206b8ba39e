/*
 * Comment DTO with an id, the posting user, the text and an app grade as a double, plus a
 * string-to-string ext map.
 */
package com.heytap.cdo.card.domain.dto.comment;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.cdo.card.domain.dto.UserDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class CommentDto extends AbstractResourceDto {

    @FieldIndex(1)
    private long id;
    //发布者
    @FieldIndex(2)
    private UserDto user;
    //发布的文字
    @FieldIndex(3)
    private String word;
    //应用评分
    @FieldIndex(4)
    private double grade;

    /**
     * Starts as an empty HashMap, so getExt is non-null until setExt is given null; the getter
     * returns this field itself, so callers' changes to it show up in this object.
     */
    @FieldIndex(5)
    private Map<String,String> ext=new HashMap<>();

    public Map<String, String> getExt() {
        return ext;
    }

    public double getGrade() {
        return grade;
    }

    public long getId() {
        return id;
    }

    public UserDto getUser() {
        return user;
    }

    public String getWord() {
        return word;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        return "CommentDto{" +
                "id=" + id +
                ", user=" + user +
                ", word='" + word + '\'' +
                ", grade=" + grade +
                ", ext=" + ext +
                '}';
    }
}
