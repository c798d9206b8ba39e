/*
 * Holds one node of a view-layer tree. Each node has an id, a display name, a path, page and
 * category keys, a focus value and a group flag, plus an optional list of child nodes of the same
 * type. Callers fill it through setters and read it through getters. No method checks or derives a
 * value, so each field keeps whatever was last set, and unset references stay null. Each field
 * carries its own FieldIndex number, independent of declaration order. toString walks the child
 * list, so a whole subtree prints as one string.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ViewLayerDto {
    @FieldIndex(6)
    private int catPageKey;
    @FieldIndex(3)
    private int focus;
    @FieldIndex(7)
    private boolean isGroup;
    @FieldIndex(1)
    private int key;
    @FieldIndex(2)
    private String name;
    /**
     * Unlike the other fields this one is public, so code may read or write it directly as well as
     * through getPageType and setPageType.
     */
    @FieldIndex(5)
    public int pageType;
    @FieldIndex(4)
    private String path;
    /**
     * Child layers of this node; null and an empty list are both accepted as given.
     */
    @FieldIndex(8)
    private List<ViewLayerDto> thirdViewLayers;

    public int getCatPageKey() {
        return this.catPageKey;
    }

    public int getFocus() {
        return this.focus;
    }

    public int getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public int getPageType() {
        return this.pageType;
    }

    public String getPath() {
        return this.path;
    }

    public List<ViewLayerDto> getThirdViewLayers() {
        return this.thirdViewLayers;
    }

    /**
     * The accessor follows the boolean is-prefix convention, so the getter is isGroup and the
     * setter is setGroup, rather than names built from the field name isGroup.
     */
    public boolean isGroup() {
        return this.isGroup;
    }

    public void setCatPageKey(int catPageKey) {
        this.catPageKey = catPageKey;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThirdViewLayers(List<ViewLayerDto> thirdViewLayers) {
        this.thirdViewLayers = thirdViewLayers;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ViewLayerDto{pageType=");
        sb.append(this.pageType);
        sb.append(", key=");
        sb.append(this.key);
        sb.append(", name='");
        sb.append(this.name);
        sb.append('\'');
        sb.append(", focus=");
        sb.append(this.focus);
        sb.append(", path='");
        sb.append(this.path);
        sb.append('\'');
        sb.append(", catPageKey=");
        sb.append(this.catPageKey);
        sb.append(", isGroup=");
        sb.append(this.isGroup);
        sb.append(", thirdViewLayers=");
        // Printing the list calls toString on each child, which recurses through the subtree; a
        // null list prints as null.
        sb.append(this.thirdViewLayers);
        sb.append('}');
        return sb.toString();
    }
}
