/*
 * Plain mutable holder for a button, a type, a priority, an optional jump type, content and a
 * string ext map, each field tagged with a @FieldIndex number. Nothing is validated, so every
 * setter stores its argument as given.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class IncreaseServiceDto {
    @FieldIndex(2)
    private String button;
    @FieldIndex(1)
    private int type;
    @FieldIndex(3)
    private int priority;
    /**
     * jumpType is a boxed Integer, unlike the int fields, so it starts null and can be set back to
     * null, while type and priority start at 0.
     */
    @FieldIndex(4)
    private Integer jumpType;
    @FieldIndex(5)
    private String content;
    @FieldIndex(6)
    private Map<String, String> ext;

    public String getButton() {
        return this.button;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Returns the held map itself, so a caller's changes to it show through in this object and in
     * toString.
     */
    public Map<String, String> getExt() {
        return this.ext;
    }

    public Integer getJumpType() {
        return this.jumpType;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getType() {
        return this.type;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lists fields in index order 1 to 6 rather than declaration order; text fields are quoted, so
     * a null one prints as 'null'.
     */
    public String toString() {
        return "IncreaseServiceDto{type=" + this.type + ", button='" + this.button + "', priority=" + this.priority + ", jumpType=" + this.jumpType + ", content='" + this.content + "', ext=" + this.ext + "}";
    }
}
