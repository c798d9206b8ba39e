/*
 * Shows a horizontal row of floating-toolbar items inside a pill-shaped background and moves the
 * items that do not fit into a trailing overflow item. Beans passed to setItemList become views,
 * which are copied into the incoming list before a layout is requested. onMeasure then splits that
 * list into the shown children and the ones moved out. onLayout re-adds the shown children,
 * decides whether item animation runs, and places them, and onDraw derives the background bounds,
 * path and outline from the outermost (possibly animating) children. Insert, remove and
 * content-replace edits are queued by the check methods, applied by the handle methods and dropped
 * by the clear methods, while animation is handed to lazily created item and menu animator
 * helpers.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.support.appcompat.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class COUIBottomFloatingToolbarMenuView extends ViewGroup implements
        IBottomFloatingToolbarMenuViewAnimator, IBottomFloatingToolbarItemViewAnimator {
    private static final String TAG = "COUIBottomFloatingToolbarMenuView";
    /**
     * Caps the row at seven views: onMeasure admits at most six non-last items before the overflow
     * item, and the last visible item may still take the seventh slot.
     */
    private static final int MAX_ITEM = 7;

    /**
     * mLastChild and mChildList hold the children from the last layout that did not start item
     * animation, and mMeasuredChild holds the children chosen by the latest onMeasure, in display
     * order.
     */
    final ArrayList<View> mLastChild = new ArrayList<>();
    final ArrayList<View> mMeasuredChild = new ArrayList<>();
    final ArrayList<View> mChildList = new ArrayList<>();

    private final Path mBackgroundPath = new Path();
    /**
     * Views that the latest onMeasure pushed into the overflow, and the incoming list that
     * onMeasure reads, replaced wholesale by setItemList(ArrayList).
     */
    private final ArrayList<View> mItemRemoving = new ArrayList<>();
    private final ArrayList<View> mIncomingItemList = new ArrayList<>();
    private final RectF mBackgroundBounds = new RectF();
    private final Rect mBackgroundRect = new Rect();
    private final COUIBottomFloatingToolbar.SmoothRoundCornerHelper mBackgroundSmoothRoundCornerHelper;
    /**
     * Shared by every view this class creates and by the overflow item, and forwards clicks only
     * from item views and only while a callback is registered.
     */
    private final View.OnClickListener mClickListener = view -> {
        if (view instanceof COUIBottomFloatingToolbarItemView) {
            if (this.mClickCallBack != null) {
                this.mClickCallBack.onItemViewClick((COUIBottomFloatingToolbarItemView) view);
            }
        }
    };
    protected MenuViewAnimatorImpl mMenuViewAnimatorImpl = null;
    protected ItemViewAnimatorImpl mItemViewAnimatorImpl = null;
    private COUIBottomFloatingToolbar.ItemClickCallback mClickCallBack;
    /**
     * Appear/disappear animation which the exiting item like the toolbar is showing.
     */
    boolean mDoAnimation;
    boolean mDoItemAnimation;
    boolean mPendingRollback;
    COUIBottomFloatingToolbarItemView mOverflowItem;

    int mItemViewSpace;
    protected int mGroupId = -1;
    private float mRadius;
    private boolean mScreenSwitch;
    boolean mLayoutAnim = true;
    private List<COUIBottomFloatingToolbarItem> mItemBeanList = new ArrayList<>();
    private ArrayList<View> mItemViewList = new ArrayList<>();
    private String mMoreOptionsDescription;
    /**
     * Queued edits. The insert map is a LinkedHashMap, so handleInsertItemsAction applies inserts
     * in the order they were checked; putting the same bean again only replaces its position.
     */
    private Map<COUIBottomFloatingToolbarItem, Integer> mInsertItemsMap;
    private List<COUIBottomFloatingToolbarItem> mRemoveItemsList;
    private List<COUIBottomFloatingToolbarItem> mContentReplaceItemsList;
    private int mOldWidth = 0;

    /**
     * Views kept drawn by startViewTransition after removal so their exit animation can play, each
     * listed once.
     */
    private ArrayList<View> mTransitioningViews = new ArrayList<>();

    private final MaterialEffectManager mMaterialEffectManager;
    private boolean mMenuViewMaterial;
    private boolean mStrokeAndInnerShadowEnabled = true;
    private Context mContext;

    public COUIBottomFloatingToolbarMenuView(Context context) {
        this(context, null);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, boolean isMaterial) {
        this(context);
        setMenuViewMaterial(isMaterial);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        mMaterialEffectManager = new MaterialEffectManager(context);

        mItemViewSpace = getResources().getDimensionPixelSize(
                com.support.bottomnavigation.R.dimen.coui_floating_toolbar_item_view_space);
        mMoreOptionsDescription = getResources()
                .getString(com.support.bottomnavigation.R.string.floating_toolbar_item_more);

        mInsertItemsMap = new LinkedHashMap<>();
        mRemoveItemsList = new ArrayList<>();
        mContentReplaceItemsList = new ArrayList<>();

        // On API 33 and above the outline follows the exact background path, so smooth corners
        // clip correctly; older levels fall back to a round rect whose float bounds are truncated
        // to ints.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    outline.setPath(mBackgroundPath);
                } else {
                    mBackgroundRect.left = (int) mBackgroundBounds.left;
                    mBackgroundRect.right = (int) mBackgroundBounds.right;
                    mBackgroundRect.top = (int) mBackgroundBounds.top;
                    mBackgroundRect.bottom = (int) mBackgroundBounds.bottom;
                    outline.setRoundRect(mBackgroundRect, mRadius);
                }
            }
        });
        setClipToOutline(true);

        // corner adaptation
        mBackgroundSmoothRoundCornerHelper = new COUIBottomFloatingToolbar.SmoothRoundCornerHelper(mBackgroundPath);

        // A ViewGroup skips onDraw by default, and the background is painted in onDraw, so drawing
        // is enabled. Turning off child and padding clipping lets scaled or translated items draw
        // beyond their slots during animation.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        // Built last because it reads mMoreOptionsDescription, which is set just above.
        createOverflowItem();
    }

    /**
     * Material mode hands the background to the effect manager; otherwise it is a flat colour
     * taken from the theme's bar colour attribute.
     */
    private void changeBackground() {
        if (mMenuViewMaterial) {
            mMaterialEffectManager.applyMaterialBackground(this);
        } else {
            setBackgroundColor(COUIContextUtil.getAttrColor(mContext, R.attr.couiColorBar));
        }
    }

    /**
     * Matches by id only, so a different bean object with an existing id still counts as present.
     */
    private boolean checkItemExist(int itemId) {
        for (COUIBottomFloatingToolbarItem item : mItemBeanList) {
            if (item.getId() == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A bean that carries its own view gets that view back as is, without the shared click
     * listener; every other bean gets a new item view wired to mClickListener.
     */
    private View createItemView(COUIBottomFloatingToolbarItem bean) {
        if (bean.getView() != null) {
            return bean.getView();
        } else {
            COUIBottomFloatingToolbarItemView itemView = new COUIBottomFloatingToolbarItemView(mContext);
            itemView.setOnClickListener(mClickListener);
            itemView.apply(bean);
            return itemView;
        }
    }

    /**
     * The overflow item is a square of the item-height dimension and keeps a fixed id, so item
     * views and the click callback can tell it apart.
     */
    private void createOverflowItem() {
        mOverflowItem = new COUIBottomFloatingToolbarItemView(mContext);

        int overflowSize = getResources().getDimensionPixelSize(
                com.support.bottomnavigation.R.dimen.coui_floating_toolbar_item_height);
        mOverflowItem.setLayoutParams(new LayoutParams(overflowSize, overflowSize));
        mOverflowItem.setId(com.support.bottomnavigation.R.id.floating_toolbar_group_more);
        mOverflowItem.setIcon(AppCompatResources.getDrawable(mContext,
                com.support.bottomnavigation.R.drawable.coui_floating_toolbar_more));
        mOverflowItem.setTitle(mMoreOptionsDescription);
        mOverflowItem.setOnClickListener(mClickListener);
    }

    private void ensureMenuViewAnimatorImpl() {
        if (mMenuViewAnimatorImpl == null) {
            mMenuViewAnimatorImpl = new MenuViewAnimatorImpl(this);
        }
    }

    // animator states: 0 idle, 1 pending, 2 running
    private boolean isIdle() {
        // A missing item animator counts as idle, so the first layouts never take the rollback
        // path.
        return mItemViewAnimatorImpl == null
                || mItemViewAnimatorImpl.getCurState() == 0;
    }

    private boolean isPending() {
        return mItemViewAnimatorImpl != null
                && mItemViewAnimatorImpl.getCurState() == 1;
    }

    /**
     * Both helpers assume the menu animator exists. The first is true while the animator reports a
     * non-horizontal animation and the item animator is pending or running; the second is true
     * while it does not and the item animator is pending.
     */
    private boolean isPendingOrRunningWithHorizontal() {
        return mMenuViewAnimatorImpl.getNotHorizontalAnim() && (isPending() || isRunning());
    }

    private boolean isPendingWithHorizontal() {
        return !mMenuViewAnimatorImpl.getNotHorizontalAnim() && isPending();
    }

    private boolean isRunning() {
        return mItemViewAnimatorImpl != null
                && mItemViewAnimatorImpl.getCurState() == 2;
    }

    private int layoutChildHorizontally(View child, int left, int parentHeight, float localSpace) {
        // Centres the child vertically in the content height but never above the top padding. For
        // example, content height 40 and child height 48 give (40 - 48) / 2 = -4, which is clamped
        // to the top padding. The returned x is the next child's start.
        int top = Math.max(getPaddingTop(), getPaddingTop() + (parentHeight - child.getMeasuredHeight()) / 2);
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        left = (int) (left + child.getMeasuredWidth() + localSpace);
        return left;
    }

    /**
     * Children are always laid out left to right from the left padding, so in RTL the list is
     * walked from its end to put the first item on the right.
     */
    private void onLayoutMenuItems(int l, int t, int r, int b) {
        int start = getPaddingLeft();

        int child;
        if (isRtl()) {
            child = mMeasuredChild.size() - 1;
        } else {
            child = 0;
        }

        int dir;
        if (isRtl()) {
            dir = -1;
        } else {
            dir = 1;
        }

        int measureHeight = b - t - getPaddingTop() - getPaddingBottom();
        float localSpace = mItemViewSpace;
        // The bounds check ends the loop in both directions: it stops past the last index going
        // forward, and below zero going backward.
        for (; child >= 0 && child < mMeasuredChild.size(); child += dir) {
            View menuView = mMeasuredChild.get(child);
            start = layoutChildHorizontally(menuView, start, measureHeight, localSpace);
        }
    }

    /**
     * The contains check keeps startViewTransition from being called twice for one view, so one
     * endViewTransition call matches it.
     */
    private void startMenuItemViewTransition(View view) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }

        if (!mTransitioningViews.contains(view)) {
            mTransitioningViews.add(view);
            startViewTransition(view);
        }
    }

    /**
     * Computes the background rect from the visually leftmost and rightmost children. While items
     * animate, the animating list decides them, so the pill follows views that are entering or
     * leaving.
     */
    private void updateAndDrawBackgroundRect() {
        mBackgroundBounds.setEmpty();
        List<View> animViews = getAnimatingViews();
        View leftChild;
        if (isRtl()) {
            leftChild = getChildAt(getChildCount() - 1);
        } else {
            leftChild = getChildAt(0);
        }
        View rightChild;
        if (isRtl()) {
            rightChild = getChildAt(0);
        } else {
            rightChild = getChildAt(getChildCount() - 1);
        }

        if (!animViews.isEmpty()) {
            if (isRtl()) {
                leftChild = animViews.get(animViews.size() - 1);
            } else {
                leftChild = animViews.get(0);
            }
            if (!isRtl()) {
                rightChild = animViews.get(animViews.size() - 1);
            } else {
                rightChild = animViews.get(0);
            }
        }

        // An empty child list leaves the bounds empty, so the background shrinks to nothing.
        if (leftChild == null) {
            return;
        }

        mBackgroundBounds.top = getPaddingTop();
        mBackgroundBounds.bottom = getHeight() - getPaddingBottom();
        // Pulls the left edge in for a scaled-down child. For width 48 and scale 0.5 the offset is
        // 48 × 0.5 / 2 = 12, matching the view scaling about its centre. Scales above 1 are
        // clamped to no offset.
        float offsetWidth = leftChild.getMeasuredWidth() * Math.max(0,
                1 - leftChild.getScaleX()) / 2.0f;
        mBackgroundBounds.left = leftChild.getX() + offsetWidth;
        float rightDelta = rightChild.getMeasuredWidth() * (1
                - rightChild.getScaleX()) / 2.0f;
        // At scale zero or below, the right edge is x plus half the width (scale 0 gives delta 24
        // for width 48), which is the child's centre. Otherwise it is the child's right edge
        // pulled in by the same kind of scale delta.
        if (rightChild.getScaleX() <= 0) {
            mBackgroundBounds.right = rightChild.getX() + rightDelta;
        } else {
            mBackgroundBounds.right = rightChild.getX() + rightChild.getMeasuredWidth() - rightDelta;
        }

        ViewGroup parentView = (ViewGroup) getParent();
        if (!(parentView instanceof COUIBottomFloatingToolbar)) {
            return;
        }

        // During a pending or running menu animation the view is moved with setX to stay on the
        // side the parent toolbar asks for. For example, a parent of width 1000 with right padding
        // 20 and background right 300 gives drawing bounds right 980, left 680, and x 680.
        if ((isPendingOrRunningWithHorizontal() || isPendingWithHorizontal())
                && ((COUIBottomFloatingToolbar) parentView).shouldMenuViewAlignRight(this)) {
            mMenuViewAnimatorImpl.getDrawingBounds().right = parentView.getWidth() - parentView.getPaddingRight();
            mMenuViewAnimatorImpl.getDrawingBounds().left = mMenuViewAnimatorImpl.getDrawingBounds().right - mBackgroundBounds.right;
            setX(mMenuViewAnimatorImpl.getDrawingBounds().left);
        }
        if ((isPendingOrRunningWithHorizontal() || isPendingWithHorizontal())
                && ((COUIBottomFloatingToolbar) parentView).shouldMenuViewAlignCenter(this)) {
            // Centres the background, not the view: the left background offset is subtracted so
            // the visible pill sits in the middle of the parent.
            mMenuViewAnimatorImpl.getDrawingBounds().left = (parentView.getWidth() / 2.0f - mBackgroundBounds.width() / 2.0f - mBackgroundBounds.left);

            mMenuViewAnimatorImpl.getDrawingBounds().right = mMenuViewAnimatorImpl.getDrawingBounds().left + mMenuViewAnimatorImpl.getRealBounds().width();
            setX(mMenuViewAnimatorImpl.getDrawingBounds().left);
        }
        if ((isPendingOrRunningWithHorizontal() || isPendingWithHorizontal())
                && ((COUIBottomFloatingToolbar) parentView).shouldMenuViewAlignLeft(this)) {
            // Moves the view left by the background's left offset so the pill starts exactly at
            // the parent's left padding.
            mMenuViewAnimatorImpl.getDrawingBounds().left = parentView.getPaddingLeft() - mBackgroundBounds.left;
            mMenuViewAnimatorImpl.getDrawingBounds().right = mMenuViewAnimatorImpl.getDrawingBounds().left + mBackgroundBounds.width();
            setX(mMenuViewAnimatorImpl.getDrawingBounds().left);
        }
    }

    private void updateSmoothRoundPath() {
        // A radius of half the height turns the rect into a pill. Style type 1 uses the
        // smooth-corner path adapter, and any other value uses a plain round rect.
        mRadius = getHeight() / 2.0f;
        mBackgroundPath.reset();
        if (mBackgroundSmoothRoundCornerHelper.getSmoothStyleType() == 1) {
            mBackgroundSmoothRoundCornerHelper.getPathAdapter().addSmoothRoundRect(
                    mBackgroundBounds, mRadius, mRadius, Path.Direction.CCW);
        } else {
            mBackgroundPath.addRoundRect(mBackgroundBounds, mRadius, mRadius, Path.Direction.CCW);
        }
        // Makes the outline provider run again, so clipping follows the newly built path.
        invalidateOutline();
    }

    @Override
    public void animationRollBack() {
        ensureItemViewAnimatorImpl();
        mItemViewAnimatorImpl.animationRollBack();
    }

    @Override
    public void bindController() {
        ensureMenuViewAnimatorImpl();
    }

    /**
     * Queues a content replacement only for an id already present. The change reaches beans and
     * views only in handleContentReplaceAction.
     */
    public boolean checkContentReplaceItemsData(COUIBottomFloatingToolbarItem bean) {
        if (checkItemExist(bean.getId())) {
            mContentReplaceItemsList.add(bean);
            return true;
        }
        return false;
    }

    public boolean checkInsertItemsData(COUIBottomFloatingToolbarItem bean, int position) {
        // Rejects beans from another group, ids already present and negative positions. A position
        // past the end is clamped only when the insert is applied.
        if (bean.getGroupId() != mGroupId || checkItemExist(bean.getId()) || position < 0) {
            return false;
        }
        mInsertItemsMap.put(bean, position);
        return true;
    }

    public boolean checkRemoveItemsData(COUIBottomFloatingToolbarItem bean) {
        // Refuses once the bean list holds one item or none. Checks run against the list as it
        // stands, because queued removals are not applied until handleRemoveItemsAction.
        if (mItemBeanList.size() <= 1) {
            return false;
        }
        if (checkItemExist(bean.getId())) {
            mRemoveItemsList.add(bean);
            return true;
        }
        return false;
    }

    public void clearContentReplaceItemsData() {
        mContentReplaceItemsList.clear();
    }

    public void clearInsertItemsData() {
        mInsertItemsMap.clear();
    }

    public void clearRemoveItemsData() {
        mRemoveItemsList.clear();
    }

    /**
     * Called both when an animation ends and when a view is reused, so a view that is never added
     * again is released from its transition.
     */
    public void endMenuItemViewTransition(View view) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }
        mTransitioningViews.remove(view);
        endViewTransition(view);
    }

    public void ensureItemViewAnimatorImpl() {
        if (mItemViewAnimatorImpl == null) {
            mItemViewAnimatorImpl = new ItemViewAnimatorImpl(this);
        }
    }

    /**
     * Returns the first index whose bean has the id. It returns 0 both when that bean is first and
     * when no bean has the id.
     */
    public int findIndexById(int itemId) {
        int insertPos = 0;
        for (int i = 0; i < mItemBeanList.size(); i++) {
            if (mItemBeanList.get(i).getId() == itemId) {
                insertPos = i;
                break;
            }
        }
        return insertPos;
    }

    @Override
    public List<View> getAnimatingViews() {
        // When the item animator has nothing animating, the children from the last settled layout
        // are used instead.
        if (mItemViewAnimatorImpl != null) {
            List<View> views = mItemViewAnimatorImpl.getAnimatingViews();
            if (views.isEmpty()) {
                return mChildList;
            } else {
                return views;
            }
        }

        return mChildList;
    }

    public RectF getBounds() {
        return mBackgroundBounds;
    }

    public List<COUIBottomFloatingToolbarItem> getItemBenList() {
        return mItemBeanList;
    }

    /**
     * Returns a new list: shown children followed by the views moved into the overflow.
     */
    public List<View> getItemViewList() {
        List<View> result = new ArrayList<>();
        result.addAll(mMeasuredChild);
        result.addAll(mItemRemoving);
        return result;
    }

    /**
     * Counts shown items without the overflow item.
     */
    public int getVisibleViewsSize() {
        if (mChildList.contains(mOverflowItem)) {
            return mChildList.size() - 1;
        } else {
            return mChildList.size();
        }
    }

    /**
     * Sets whether onLayout re-evaluates item animation. While false, mDoItemAnimation keeps its
     * last value.
     */
    public void handleAnimation(boolean isAnimated) {
        mDoAnimation = isAnimated;
    }

    public void handleContentReplaceAction() {
        if (!mContentReplaceItemsList.isEmpty()) {
            for (COUIBottomFloatingToolbarItem bean : mContentReplaceItemsList) {
                int contentReplaceId = bean.getId();
                for (COUIBottomFloatingToolbarItem item : mItemBeanList) {
                    if (contentReplaceId == item.getId()) {
                        item.setIcon(bean.getIcon());
                        item.setTitle(bean.getTitle());
                    }
                }

                // Only item views take the new icon and title; a custom bean view with a matching
                // id is left as it is.
                for (View view : mItemViewList) {
                    if (contentReplaceId == view.getId()) {
                        if (view instanceof COUIBottomFloatingToolbarItemView) {
                            ((COUIBottomFloatingToolbarItemView) view).setIcon(bean.getIcon());
                            ((COUIBottomFloatingToolbarItemView) view).setTitle(bean.getTitle());
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies queued inserts in queue order and keeps the bean list and the view list
     * index-aligned. It does not clear the queue, so callers pair it with clearInsertItemsData.
     */
    public void handleInsertItemsAction() {
        if (!mInsertItemsMap.isEmpty()) {
            for (Map.Entry<COUIBottomFloatingToolbarItem, Integer> entry : mInsertItemsMap.entrySet()) {
                View item = null;
                COUIBottomFloatingToolbarItem key = entry.getKey();
                int insertPos = entry.getValue();
                // Clamps to the end, so a position 10 on a list of 3 appends at index 3.
                if (insertPos >= mItemBeanList.size()) {
                    insertPos = mItemBeanList.size();
                }
                mItemBeanList.add(insertPos, key);
                // While animating, a view still playing its exit transition with the same id is
                // reused rather than recreated. Its transition is ended before it goes back into
                // the view list.
                if (mDoAnimation && mTransitioningViews != null) {
                    for (View view : mTransitioningViews) {
                        if (key.getId() == view.getId()) {
                            item = view;
                            break;
                        }
                    }
                }
                if (item != null) {
                    if (mTransitioningViews != null && mTransitioningViews.contains(item)) {
                        endMenuItemViewTransition(item);
                        mItemViewList.add(insertPos, item);
                    }
                } else {
                    View itemView = createItemView(key);
                    mItemViewList.add(insertPos, itemView);
                }
            }
            // Pushes the updated views into the incoming list and requests a layout.
            setItemList(mItemViewList);
        }
    }

    @Override
    public void handleOverflowItem(COUIBottomFloatingToolbarItemView overflow, boolean showOverflow) {
        if (mItemViewAnimatorImpl != null) {
            mItemViewAnimatorImpl.handleOverflowItem(overflow, showOverflow);
        }
    }

    /**
     * Removes the first bean and the first view matching each queued id, then requests a relayout
     * with the shorter view list. The queue stays until clearRemoveItemsData.
     */
    public void handleRemoveItemsAction() {
        if (!mRemoveItemsList.isEmpty()) {
            for (COUIBottomFloatingToolbarItem bean : mRemoveItemsList) {
                int removeId = bean.getId();
                for (int i = 0; i < mItemBeanList.size(); i++) {
                    if (removeId == mItemBeanList.get(i).getId()) {
                        mItemBeanList.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < mItemViewList.size(); i++) {
                    if (removeId == mItemViewList.get(i).getId()) {
                        mItemViewList.remove(i);
                        break;
                    }
                }
            }
            setItemList(mItemViewList);
        }
    }

    public boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean isRunningAnimation() {
        if (mItemViewAnimatorImpl != null) {
            return mItemViewAnimatorImpl.isRunningAnimation();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change cancels both animators mid-flight, and layout animation is marked
        // off for the children.
        super.onConfigurationChanged(newConfig);
        if (mItemViewAnimatorImpl != null) {
            mItemViewAnimatorImpl.cancelItemAnim();
        }
        if (mMenuViewAnimatorImpl != null) {
            mMenuViewAnimatorImpl.cancelMenuAnim();
        }
        mLayoutAnim = false; // mark whether children need layout animation, if orientation change
    }

    /**
     * Order matters: animating views are updated first, so the bounds read this frame's positions
     * and scales. The bounds then feed the path, and the path feeds the outline and the material
     * effects.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        updateAllAnimatingViews();
        updateAndDrawBackgroundRect();
        updateSmoothRoundPath();
        if (mMenuViewMaterial && mStrokeAndInnerShadowEnabled) {
            mMaterialEffectManager.drawMaterialEffects(canvas, mBackgroundBounds,
                    mBackgroundPath, mBackgroundBounds.left, getPaddingTop());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Decides whether this layout animates items. The list has changed when the measured
        // children differ by identity or size from the last settled children; a size change counts
        // only if there were settled children, so the first layout does not animate.
        if (mDoAnimation) {
            boolean hasChildListChanged = false;
            if (mMeasuredChild.size() == mChildList.size()) {
                for (int i = 0; i < mMeasuredChild.size(); i++) {
                    if (mMeasuredChild.get(i) != mChildList.get(i)) {
                        hasChildListChanged = true;
                        break;
                    }
                }
            } else {
                hasChildListChanged = !mChildList.isEmpty();
            }

            if (isIdle()) {
                mPendingRollback = false;
            } else {
                // A rollback is pending when a non-idle animation is running and the new
                // measurement matches the list it started from.
                mPendingRollback = mMeasuredChild.size() == mLastChild.size();
                if (mPendingRollback) {
                    for (int i = 0; i < mMeasuredChild.size(); i++) {
                        if (mMeasuredChild.get(i) != mLastChild.get(i)) {
                            mPendingRollback = false;
                            break;
                        }
                    }
                }
            }

            // The non-short-circuit operators evaluate both sides. Item animation runs only when
            // the screen-switch flag is also set.
            mDoItemAnimation = (mPendingRollback | hasChildListChanged) & mScreenSwitch;
        }

        // start transitions for items moved into the overflow menu
        if (mDoItemAnimation) {
            // Overflowed and unmeasured children are kept drawn after removeAllViewsInLayout
            // below, so the item animator can animate them out.
            for (int i = 0; i < mItemRemoving.size(); i++) {
                startMenuItemViewTransition(mItemRemoving.get(i));
            }
        }

        // start transitions for current children that are no longer measured
        for (int i = 0; i < getChildCount(); i++) {
            if (!mMeasuredChild.contains(getChildAt(i)) && mDoItemAnimation) {
                startMenuItemViewTransition(getChildAt(i));
            }
        }

        // The usual path rebuilds the children in measured order and resets any animation
        // leftovers (scale, alpha, translation). A lone non-item view is re-added only if it is
        // not already the sole child, so its state is untouched.
        if (mMeasuredChild.size() != 1 || mMeasuredChild.get(0) instanceof COUIBottomFloatingToolbarItemView) {
            removeAllViewsInLayout();
            for (int i = 0; i < mMeasuredChild.size(); i++) {
                if (mMeasuredChild.get(i).getParent() != null) {
                    ((ViewGroup) mMeasuredChild.get(i).getParent()).removeView(mMeasuredChild.get(i));
                }
                addView(mMeasuredChild.get(i), getChildCount());
                mMeasuredChild.get(i).setScaleY(1.0f);
                mMeasuredChild.get(i).setScaleX(1.0f);
                mMeasuredChild.get(i).setAlpha(1.0f);
                mMeasuredChild.get(i).setTranslationX(0);
            }
        } else {
            if (getChildCount() != 1 || getChildAt(0) != mMeasuredChild.get(0)) {
                removeAllViewsInLayout();
                // A view can belong to one parent only, so it is detached from any other parent
                // before addView.
                if (mMeasuredChild.get(0).getParent() != null) {
                    ((ViewGroup) mMeasuredChild.get(0).getParent()).removeView(mMeasuredChild.get(0));
                }
                addView(mMeasuredChild.get(0), getChildCount());
            }
        }

        // While animating, the item animator takes the measured list and the settled lists are
        // left unchanged. Otherwise a running animation is skipped to its end, and both settled
        // lists take the new children.
        if (mDoItemAnimation) {
            ensureItemViewAnimatorImpl();
            mItemViewAnimatorImpl.setItemList(mMeasuredChild);
        } else {
            if (mItemViewAnimatorImpl != null && mItemViewAnimatorImpl.isRunningAnimation()) {
                mItemViewAnimatorImpl.skipAnimation();
            }
            mChildList.clear();
            mChildList.addAll(mMeasuredChild);
            mLastChild.clear();
            mLastChild.addAll(mMeasuredChild);
        }

        onLayoutMenuItems(l, t, r, b);

        // Reports the width change to the item animator and then remembers the width for the next
        // layout.
        onMenuViewWidthChanged(mOldWidth, getMeasuredWidth());
        mOldWidth = getMeasuredWidth();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ends leftover transitions in reverse, because endMenuItemViewTransition removes entries
        // from the list being walked.
        for (int i = mTransitioningViews.size() - 1; i >= 0; i--) {
            endMenuItemViewTransition(mTransitioningViews.get(i));
        }
        // Fits visible incoming items greedily into the width without padding. Each non-last item
        // must leave room for one spacing plus the overflow item; the last visible item only needs
        // its own width and spacing.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int availableWidth = widthSize;
        int height = 0;

        mMeasuredChild.clear();
        mItemRemoving.clear();

        measureChild(mOverflowItem, widthMeasureSpec, heightMeasureSpec);
        int overflowWidth = mOverflowItem.getMeasuredWidth();
        View lastChild = null;
        for (int i = mIncomingItemList.size() - 1; i >= 0; i--) {
            View child = mIncomingItemList.get(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            lastChild = child;
            break;
        }

        // Once the overflow item is added, every later visible child goes to the removing list
        // without being measured.
        boolean hasIncludeMore = false;
        for (int i = 0; i < mIncomingItemList.size(); i++) {
            View child = mIncomingItemList.get(i);
            int localSpace = mMeasuredChild.isEmpty() ? 0 : mItemViewSpace;
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean isCOUIMenuItemView = child instanceof COUIBottomFloatingToolbarItemView;
            // A non-item view drops everything measured before it and starts over with the full
            // width, so it occupies the menu alone.
            if (!isCOUIMenuItemView) {
                mMeasuredChild.clear();
                mItemRemoving.clear();
                availableWidth = widthSize;
                localSpace = 0;
            }
            if (hasIncludeMore) {
                mItemRemoving.add(child);
                continue;
            }
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(generateDefaultLayoutParams());
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());

            // For width 380, item width 48, space 8 and overflow width 48, the first item needs 48
            // + 8 + 0 + 48 = 104 ≤ 380, which leaves 332. The second needs 112 ≤ 332 and uses 56,
            // which leaves 276.
            if (child != lastChild && (child.getMeasuredWidth() + mItemViewSpace + localSpace)
                    + overflowWidth <= availableWidth && mMeasuredChild.size() < (MAX_ITEM - 1)) {
                availableWidth -= child.getMeasuredWidth() + localSpace;
                mMeasuredChild.add(child);
                endMenuItemViewTransition(child);
                if (!isCOUIMenuItemView) {
                    break;
                } else {
                    continue;
                }
            }

            if (child == lastChild && (child.getMeasuredWidth() + localSpace <= availableWidth)) {
                availableWidth -= child.getMeasuredWidth() + localSpace;
                mMeasuredChild.add(child);
                endMenuItemViewTransition(child);
                if (!isCOUIMenuItemView) {
                    break;
                } else {
                    continue;
                }
            }

            // The child that does not fit is replaced by the overflow item and goes to the
            // removing list.
            measureChild(mOverflowItem, widthMeasureSpec, heightMeasureSpec);
            availableWidth -= mOverflowItem.getMeasuredWidth() + localSpace;
            mMeasuredChild.add(mOverflowItem);
            mItemRemoving.add(child);
            hasIncludeMore = true;
            if (!isCOUIMenuItemView) {
                break;
            }
        }
        // The measured width is the spec size minus what is left, which is the used width plus
        // both paddings. In the example, 400 − 276 = 124 = 10 + 48 + 8 + 48 + 10. The height is
        // the tallest measured child.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) - availableWidth, height);
    }

    @Override
    public void onMenuViewWidthChanged(int oldWidth, int newWidth) {
        if (mItemViewAnimatorImpl != null) {
            mItemViewAnimatorImpl.onMenuViewWidthChanged(oldWidth, newWidth);
        }
    }

    public void registerItemClick(COUIBottomFloatingToolbar.ItemClickCallback listener) {
        mClickCallBack = listener;
    }

    /**
     * Without an item animator the runnable runs at once, so callers get the same effect with or
     * without animation.
     */
    @Override
    public void setAttachAnimation(Runnable runnable) {
        if (mItemViewAnimatorImpl != null) {
            mItemViewAnimatorImpl.setAttachAnimation(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Appends to the existing lists rather than replacing them. The group id becomes that of the
     * last bean, and the overflow item takes it, so later inserts must match that group.
     */
    public void setItemList(List<COUIBottomFloatingToolbarItem> itemBeans) {
        Objects.requireNonNull(itemBeans);
        for (COUIBottomFloatingToolbarItem bean : itemBeans) {
            View itemView = createItemView(bean);
            if (itemView == null) {
                return;
            }
            mItemBeanList.add(bean);
            mItemViewList.add(itemView);
            mGroupId = bean.getGroupId();
        }
        setItemList(mItemViewList);
        if (mOverflowItem != null) {
            mOverflowItem.setGroupId(mGroupId);
        }
    }

    /**
     * The incoming list is read only by onMeasure, which requestLayout triggers.
     */
    @Override
    public void setItemList(ArrayList<View> itemViews) {
        mIncomingItemList.clear();
        mIncomingItemList.addAll(itemViews);
        requestLayout();
    }

    @Override
    public void setLayoutAnimation(Runnable runnable) {
        if (mItemViewAnimatorImpl != null) {
            mItemViewAnimatorImpl.setLayoutAnimation(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Final because the constructor calls it, so a subclass cannot change what runs during
     * construction.
     */
    public final void setMenuViewMaterial(boolean material) {
        mMenuViewMaterial = material;
        changeBackground();
    }

    public void setScreenSwitch(boolean isScreenSwitch) {
        this.mScreenSwitch = isScreenSwitch;
    }

    /**
     * Redraws so onDraw applies or skips the material stroke and shadow at once.
     */
    public void setStrokeAndInnerShadowEnabled(boolean enable) {
        this.mStrokeAndInnerShadowEnabled = enable;
        invalidate();
    }

    @Override
    public void skipAnimation() {
        if (mItemViewAnimatorImpl != null) {
            mItemViewAnimatorImpl.skipAnimation();
        }
    }

    public void unRegisterItemClick() {
        mClickCallBack = null;
    }

    /**
     * Creates the menu animator if needed so unbinding never meets a missing helper.
     */
    @Override
    public void unbindController() {
        ensureMenuViewAnimatorImpl();
        mMenuViewAnimatorImpl.unbindController();
    }

    @Override
    public void updateAllAnimatingViews() {
        if (mItemViewAnimatorImpl != null) {
            mItemViewAnimatorImpl.updateAllAnimatingViews();
        }
    }

    @Override
    public void updateAttachState(boolean attach, boolean needAnim) {
        ensureMenuViewAnimatorImpl();
        mMenuViewAnimatorImpl.updateAttachState(attach, needAnim);
    }

    /**
     * Forwards target bounds to the menu animator, whose drawing bounds
     * updateAndDrawBackgroundRect adjusts during horizontal animation.
     */
    @Override
    public void updateRealBounds(int toLeft, int toTop, int toRight, int toBottom, boolean isChangeDrawHeight) {
        ensureMenuViewAnimatorImpl();
        mMenuViewAnimatorImpl.updateRealBounds(toLeft, toTop, toRight, toBottom, isChangeDrawHeight);
    }
}
