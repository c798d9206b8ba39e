/*
 * Holds one set of toolbar changes: a group of items to insert, items to insert each paired with
 * an Integer, items to remove, a group id to remove, and items whose content is replaced. Each
 * setter keeps the exact reference it is given without copying, so a getter returns that same
 * collection. The collection getters return null until their setter runs.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import java.util.List;
import java.util.Map;

/**
 * Data description of {@link COUIBottomFloatingToolbarAction}
 */
class COUIBottomFloatingToolbarActionData {
    private List<COUIBottomFloatingToolbarItem> mInsertGroupList;
    private Map<COUIBottomFloatingToolbarItem, Integer> mInsertItemsMap;
    private List<COUIBottomFloatingToolbarItem> mRemoveItemsList;
    private List<COUIBottomFloatingToolbarItem> mContentReplaceItemsList;
    /**
     * Stays -1 until setRemoveGroupId is called; any int, including -1, can be stored.
     */
    private int mRemoveGroupId = -1;

    public List<COUIBottomFloatingToolbarItem> getContentReplaceItemsList() {
        return mContentReplaceItemsList;
    }

    public List<COUIBottomFloatingToolbarItem> getInsertGroupList() {
        return mInsertGroupList;
    }

    public Map<COUIBottomFloatingToolbarItem, Integer> getInsertItemsMap() {
        return mInsertItemsMap;
    }

    public int getRemoveGroupId() {
        return mRemoveGroupId;
    }

    public List<COUIBottomFloatingToolbarItem> getRemoveItemsList() {
        return mRemoveItemsList;
    }

    public void setContentReplaceItemsList(List<COUIBottomFloatingToolbarItem> items) {
        mContentReplaceItemsList = items;
    }

    public void setInsertGroupList(List<COUIBottomFloatingToolbarItem> items) {
        mInsertGroupList = items;
    }

    /**
     * The map is stored as given, so whatever iteration order it has is what getInsertItemsMap
     * hands back.
     */
    public void setInsertItemsMap(Map<COUIBottomFloatingToolbarItem, Integer> items) {
        mInsertItemsMap = items;
    }

    public void setRemoveGroupId(int groupId) {
        mRemoveGroupId = groupId;
    }

    public void setRemoveItemsList(List<COUIBottomFloatingToolbarItem> items) {
        mRemoveItemsList = items;
    }
}
