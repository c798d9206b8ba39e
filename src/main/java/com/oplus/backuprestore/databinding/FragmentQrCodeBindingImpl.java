/*
 * Concrete binding for fragment_qr_code: at construction it walks the inflated tree once, fills a
 * 29-slot array from two static tables, then passes each slot to the parent constructor as a typed
 * field. Its only mutable state is mDirtyFlags, guarded by synchronized(this), together with the
 * included app bar binding. Invalidation, pending-binding checks, the lifecycle owner and
 * execution are all forwarded to that binding. A whole-binding change reported by the app bar sets
 * a dirty bit here, and executeBindings clears the bits and runs the app bar's own bindings.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.coloros.backuprestore.R;

public class FragmentQrCodeBindingImpl extends FragmentQrCodeBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 29 is the slot count, indices 0 to 28. The include entry says the view in slot 0
        // contains an appbar_with_divider_layout include whose binding goes to slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {3},
            new int[] {R.layout.appbar_with_divider_layout});
        // Maps view ids to slots so mapBindings can place views it finds by id; for example, the
        // view with id main_title lands in slot 4, which the constructor passes on as mainTitle.
        // Slots 0, 1 and 3 are absent: 3 is the include, and 0 and 1 are the views whose tags the
        // constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.sub_title, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_quick_setup_android_ly, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_quick_setup_android, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.description, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_qrcode, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_layout_os, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.google_play_guide_tips, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_number_os, 12);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_title_os, 13);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_tips_os, 14);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_tips_os, 15);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_url_android_other_os, 16);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_number_os, 17);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_title_os, 18);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_layout, 19);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_guide_tips, 20);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_number, 21);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_title, 22);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_content, 23);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_number, 24);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_title, 25);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_content, 26);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.install_guide_tips_with_span_text, 27);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_tips_connect, 28);
    }
    /**
     * The root CoordinatorLayout from slot 0; it is kept here so its tag can be cleared.
     */
    @NonNull
    public final CoordinatorLayout mboundView0;

    /**
     * mapBindings scans root once and returns the filled slot array; if a view named in the tables
     * is missing from the layout, its slot stays null.
     */
    public FragmentQrCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    public FragmentQrCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 makes the app bar the single observed field, with local field id 0,
        // matching onFieldChange. The casts follow the parent's parameter order; for example, slot
        // 1 becomes qrCodeContainerLayout and slot 10 becomes tipsLayoutOs.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[9]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[18]
            , (com.garberex.appcompat.statement.COUIMaxHeightScrollView) bindings[19]
            , (com.garberex.appcompat.statement.COUIMaxHeightScrollView) bindings[10]
            );
        // Registers the app bar as a child binding so its changes reach onFieldChange and it is
        // executed along with this binding.
        setContainedBinding(this.appBarLayout);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The tags on these two views served only to locate them during mapBindings; after this
        // the views carry no tag.
        this.mboundView0.setTag(null);
        this.qrCodeContainerLayout.setTag(null);
        // Stores this binding on root so it can be fetched again from the view.
        setRootTag(root);
        // Marks everything dirty and requests the first rebind, so the app bar gets bound even if
        // no change ever arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is separate from the app bar bit 0x1; any nonzero value makes
                // hasPendingBindings report work.
                mDirtyFlags = 0x2L;
        }
        // The included binding keeps its own flags, so it is invalidated separately before the
        // rebind is requested.
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that guards every write to mDirtyFlags; the app bar check
            // then runs after the lock is released.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so the app bar's observations follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the app bar, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        // 0 is the "all fields" id
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are reset before the work runs, so a bit set by a change that arrives during
            // execution is not wiped by this pass.
            mDirtyFlags = 0;
        }
        // No values are set on this layout's own views; the pass only runs the app bar's pending
        // bindings.
        executeBindingsOn(appBarLayout);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x2 before any
     * binding pass.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
    flag mapping end*/
}
