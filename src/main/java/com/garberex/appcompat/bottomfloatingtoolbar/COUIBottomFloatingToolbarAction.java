package com.garberex.appcompat.bottomfloatingtoolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link COUIBottomFloatingToolbarAction}
 * Describes a set of changes to the bottom floating toolbar, created with {@link Builder}.
 * Optional builder methods:
 * {@link Builder#insertItems(Map)}
 * {@link Builder#insertGroup(int, List)}
 * {@link Builder#removeItems(List)}
 * {@link Builder#removeGroup(int)}
 * {@link Builder#contentReplaceItems(List)}
 * {@link Builder#animate()}
 * {@link Builder#setActionAnimationListener(ActionAnimationListener)}
 */
public class COUIBottomFloatingToolbarAction {
    /**
     * Never filled from the builder. Its lists stay null and its remove group id stays -1 until
     * set through getRollbackActionData().
     */
    private final boolean mDoAnimation;
    private final ActionAnimationListener mAnimationListener;
    private final COUIBottomFloatingToolbarActionData mActionData = new
            COUIBottomFloatingToolbarActionData();
    private final COUIBottomFloatingToolbarActionData mRollbackActionData = new
            COUIBottomFloatingToolbarActionData();
    private boolean mIsSetRollbackData;
    private boolean mIsRollbackData;

    /**
     * The builder's collections are handed over by reference, not copied. Changing or reusing the
     * builder after build() also changes this action's data.
     */
    private COUIBottomFloatingToolbarAction(Builder builder) {
        mActionData.setInsertGroupList(builder.mInsertGroupList);
        mActionData.setRemoveGroupId(builder.mRemoveGroupId);
        mActionData.setInsertItemsMap(builder.mInsertItemsMap);
        mActionData.setRemoveItemsList(builder.mRemoveItemsList);
        mActionData.setContentReplaceItemsList(builder.mContentReplaceItemsList);

        mDoAnimation = builder.mDoAnimation;
        mAnimationListener = builder.mAnimationListener;
    }

    /**
     * Builder of {@link COUIBottomFloatingToolbarAction}.
     */
    public static class Builder {
        private List<COUIBottomFloatingToolbarItem> mInsertGroupList = new ArrayList<>();
        private Map<COUIBottomFloatingToolbarItem, Integer> mInsertItemsMap = new LinkedHashMap<>();
        private List<COUIBottomFloatingToolbarItem> mRemoveItemsList = new ArrayList<>();
        private List<COUIBottomFloatingToolbarItem> mContentReplaceItemsList = new ArrayList<>();
        /**
         * Defaults to 0, and the constructor always copies it. An action built without
         * removeGroup() therefore carries group id 0, not the data class's -1.
         */
        private int mRemoveGroupId;
        private boolean mDoAnimation;
        private ActionAnimationListener mAnimationListener;

        /**
         * Rebuilds the LinkedHashMap in ascending order of position. Collections.sort is stable,
         * so equal positions keep insertion order: {A=2, B=0, C=2} becomes B, A, C.
         */
        private void sortByValue(Map<COUIBottomFloatingToolbarItem, Integer> map) {
            if (map.isEmpty()) {
                return;
            }
            List<Map.Entry<COUIBottomFloatingToolbarItem, Integer>> sortList;
            sortList = new ArrayList<>(map.entrySet());
            Collections.sort(sortList, Map.Entry.comparingByValue());
            map.clear();
            for (Map.Entry<COUIBottomFloatingToolbarItem, Integer> entry : sortList) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        /**
         * Start animating during the action.
         * @return this builder.
         */
        public Builder animate() {
            // Animation cannot be turned off again once set.
            mDoAnimation = true;
            return this;
        }

        /**
         * Finish the builder.
         *
         * @return the built action.
         */
        public COUIBottomFloatingToolbarAction build() {
            return new COUIBottomFloatingToolbarAction(this);
        }

        /**
         * Add content modification animation
         * @param items  List of modified items
         * @return the current builder object
         */
        public Builder contentReplaceItems(List<COUIBottomFloatingToolbarItem> items) {
            // Calls accumulate and duplicates are kept. A null list throws.
            mContentReplaceItemsList.addAll(items);
            return this;
        }

        /**
         * Add menu group .
         *
         * @param groupId   menu group id，任何groupId都可以。
         * @param itemsList The menu data needs to be added.
         * @return this builder.
         */
        public Builder insertGroup(int groupId, List<COUIBottomFloatingToolbarItem> itemsList) {
            //Only items whose group id matches groupId are added
            for (COUIBottomFloatingToolbarItem item : itemsList) {
                // Calls with different group ids all add into the same list.
                if (item.getGroupId() == groupId) {
                    mInsertGroupList.add(item);
                }
            }
            return this;
        }

        /**
         * Add menu
         *
         * @param items Menu data to be inserted, menu collection
         * @return this builder.
         */
        public Builder insertItems(Map<COUIBottomFloatingToolbarItem, Integer> items) {
            // An item already in the map takes the new position. The whole map is then re-sorted,
            // so order across several calls depends only on position.
            mInsertItemsMap.putAll(items);
            sortByValue(mInsertItemsMap);
            return this;
        }

        /**
         * Remove menu group .
         *
         * @param groupId menu group id，任何groupId都可以。
         * @return this builder.
         */
        public Builder removeGroup(int groupId) {
            // Only one group can be removed per action, and the last call wins.
            mRemoveGroupId = groupId;
            return this;
        }

        /**
         * Remove menu
         *
         * @param items Menu object to be removed
         * @return this builder.
         */
        public Builder removeItems(List<COUIBottomFloatingToolbarItem> items) {
            mRemoveItemsList.addAll(items);
            return this;
        }

        /**
         * Set action animation callback
         *
         * @param listener Action animation callback
         * @return this builder.
         */
        public Builder setActionAnimationListener(ActionAnimationListener listener) {
            mAnimationListener = listener;
            return this;
        }
    }

    /**
     * Action animation callback
     */
    public interface ActionAnimationListener {
        /**
         * Called when the action animation starts
         */
        void onActionAnimationStart();

        /**
         * Called when the action animation ends
         */
        void onActionAnimationEnd();
    }

    /**
     * Switches between the forward action data and the rollback action data.
     */
    public void changeActionDataStatus() {
        // Toggles, so calling it twice returns to the forward data. It does not touch
        // isSetRollbackData().
        mIsRollbackData = !mIsRollbackData;
    }

    /**
     * Get action data
     *
     * @return The rollback action data if the status has been switched,
     *      otherwise the forward action data.
     */
    public COUIBottomFloatingToolbarActionData getActionData() {
        if (mIsRollbackData) {
            return mRollbackActionData;
        }
        return mActionData;
    }

    /**
     * Action animation callback
     */
    public ActionAnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    public COUIBottomFloatingToolbarActionData getRollbackActionData() {
        return mRollbackActionData;
    }

    /**
     * Whether to execute action animation
     *
     * @return YES do animation
     */
    public boolean isDoAnimation() {
        return mDoAnimation;
    }

    /**
     * This is only a stored flag. Nothing in this class reads it or ties it to the rollback data.
     */
    public boolean isSetRollbackData() {
        return mIsSetRollbackData;
    }

    public void setSetRollbackData(boolean setRollbackData) {
        mIsSetRollbackData = setRollbackData;
    }
}
