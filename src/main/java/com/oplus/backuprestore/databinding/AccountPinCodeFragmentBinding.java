/*
 * Holds typed references to the views of the account_pin_code_fragment layout and offers static
 * factories that build a binding, either by inflating that layout or by wrapping a view that is
 * already inflated. Every inflate path ends in ViewDataBinding.inflateInternal with this layout
 * id, and bindView ends in ViewDataBinding.bind. Each uses DataBindingUtil's default component
 * unless a component is passed in. The concrete subclass fills the view fields from its slot array
 * and hands them to the constructor here, after which they never change.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

/**
 * account_pin_code_fragment 布局的绑定类抽象父类，具体实现类是{@link AccountPinCodeFragmentBindingImpl}
 */
public abstract class AccountPinCodeFragmentBinding extends ViewDataBinding {

    /**
     * The view fields are final and marked non-null. The subclass supplies each one by casting a
     * slot of the array built by mapBindings; for example, this subtitle comes from slot 4.
     */
    @NonNull
    public final com.garberex.appcompat.textview.COUITextView accountPinCodeSubtitle;

    @NonNull
    public final com.garberex.appcompat.textview.COUITextView accountPinCodeTitle;

    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout accountPinContent;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton pinCodeCancelButton;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat pinCodeShowView;

    @NonNull
    public final android.widget.TextView refreshPinCodeView;

    /**
     * The six verifyCodeNumber fields come from consecutive slots 6 through 11 in the subclass, so
     * their order follows the id table there.
     */
    @NonNull
    public final android.widget.TextView verifyCodeNumber1;

    @NonNull
    public final android.widget.TextView verifyCodeNumber2;

    @NonNull
    public final android.widget.TextView verifyCodeNumber3;

    @NonNull
    public final android.widget.TextView verifyCodeNumber4;

    @NonNull
    public final android.widget.TextView verifyCodeNumber5;

    @NonNull
    public final android.widget.TextView verifyCodeNumber6;
    /**
     * The subclass passes 0 as _localFieldCount because it observes no fields. It also passes the
     * views in this parameter order, which must line up with the casts in its constructor.
     */
    public AccountPinCodeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garberex.appcompat.textview.COUITextView accountPinCodeSubtitle
        , com.garberex.appcompat.textview.COUITextView accountPinCodeTitle
        , com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout accountPinContent
        , com.garberex.appcompat.button.COUIButton pinCodeCancelButton
        , androidx.appcompat.widget.LinearLayoutCompat pinCodeShowView
        , android.widget.TextView refreshPinCodeView
        , android.widget.TextView verifyCodeNumber1
        , android.widget.TextView verifyCodeNumber2
        , android.widget.TextView verifyCodeNumber3
        , android.widget.TextView verifyCodeNumber4
        , android.widget.TextView verifyCodeNumber5
        , android.widget.TextView verifyCodeNumber6
    ) {
        // The superclass call comes first, as Java requires, and records the component, root view
        // and field count before the view references are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.accountPinCodeSubtitle = accountPinCodeSubtitle;
        this.accountPinCodeTitle = accountPinCodeTitle;
        this.accountPinContent = accountPinContent;
        this.pinCodeCancelButton = pinCodeCancelButton;
        this.pinCodeShowView = pinCodeShowView;
        this.refreshPinCodeView = refreshPinCodeView;
        this.verifyCodeNumber1 = verifyCodeNumber1;
        this.verifyCodeNumber2 = verifyCodeNumber2;
        this.verifyCodeNumber3 = verifyCodeNumber3;
        this.verifyCodeNumber4 = verifyCodeNumber4;
        this.verifyCodeNumber5 = verifyCodeNumber5;
        this.verifyCodeNumber6 = verifyCodeNumber6;
    }

    @NonNull
    public static AccountPinCodeFragmentBinding inflateView(@NonNull LayoutInflater inflater) {
       // Takes the component from DataBindingUtil.getDefaultComponent, which is the one set
       // app-wide through setDefaultComponent, if any.
       return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static AccountPinCodeFragmentBinding inflateViewAttached(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
       return inflateViewAttachedWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static AccountPinCodeFragmentBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent and false mean the inflated root gets no layout params from a parent and
        // is not added to any view group.
        return ViewDataBinding.<AccountPinCodeFragmentBinding>inflateInternal(inflater, R.layout.account_pin_code_fragment, null, false, component);
    }


    @Deprecated
    @NonNull
    public static AccountPinCodeFragmentBinding inflateViewAttachedWithComponent(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // When attachToRoot is true and root is non-null, the inflated layout is added to root as
        // a child.
        return ViewDataBinding.<AccountPinCodeFragmentBinding>inflateInternal(inflater, R.layout.account_pin_code_fragment, root, attachToRoot, component);
    }


    public static AccountPinCodeFragmentBinding bindView(@NonNull View view) {
        return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountPinCodeFragmentBinding bindViewWithComponent(@NonNull View view,
        @Nullable Object component) {
        // Wraps a view that was already inflated from this layout. The cast relies on bind
        // returning the subclass created for that layout id.
        return (AccountPinCodeFragmentBinding)bind(component, view, R.layout.account_pin_code_fragment);
    }
}
