/*
 * Typed view holder for the PIN entry screen. It keeps the error tips, description, title,
 * container layout and the MelsaRenCodeInputView as final fields. Its static factories inflate
 * R.layout.fragment_phone_clone_input_pin or wrap a view already inflated from it. Factories
 * without a component argument pass DataBindingUtil's default component to the deprecated
 * overloads, which work through ViewDataBinding and cast the result to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;
import com.oplus.bootguide.oldphone.view.MelsaRenCodeInputView;

public abstract class FragmentMelsaRenInputPinBinding extends ViewDataBinding {

    @NonNull
    public final COUITextView pinCodeErrorTips;

    @NonNull
    public final COUITextView pinCodeInputDesc;

    @NonNull
    public final COUIPercentWidthConstraintLayout pinCodeInputLayout;

    @NonNull
    public final COUITextView pinCodeInputTitle;

    @NonNull
    public final MelsaRenCodeInputView pinCodeInputView;

    /**
     * Stores the views the subclass has located. The subclass must pass them in this parameter
     * order, which differs from their slot order in its bindings array.
     */
    public FragmentMelsaRenInputPinBinding(Object _bindingComponent, View _root, int _localFieldCount, COUITextView pinCodeErrorTips, COUITextView pinCodeInputDesc, COUIPercentWidthConstraintLayout pinCodeInputLayout, COUITextView pinCodeInputTitle, MelsaRenCodeInputView pinCodeInputView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pinCodeErrorTips = pinCodeErrorTips;
        this.pinCodeInputDesc = pinCodeInputDesc;
        this.pinCodeInputLayout = pinCodeInputLayout;
        this.pinCodeInputTitle = pinCodeInputTitle;
        this.pinCodeInputView = pinCodeInputView;
    }

    @NonNull
    public static FragmentMelsaRenInputPinBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMelsaRenInputPinBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // There is no parent and attachToRoot is false, so the returned root is detached and the
        // caller must add it to a hierarchy.
        return (FragmentMelsaRenInputPinBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_phone_clone_input_pin, null, false, component);
    }

    @NonNull
    public static FragmentMelsaRenInputPinBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMelsaRenInputPinBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, viewGroup only provides layout parameters and the root is
        // not added to it.
        return (FragmentMelsaRenInputPinBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_phone_clone_input_pin, viewGroup, attachToRoot, component);
    }

    public static FragmentMelsaRenInputPinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentMelsaRenInputPinBinding bind(@NonNull View view, @Nullable Object component) {
        // This wraps a view tree already inflated from fragment_phone_clone_input_pin instead of
        // inflating a new one.
        return (FragmentMelsaRenInputPinBinding) ViewDataBinding.bind(component, view, R.layout.fragment_phone_clone_input_pin);
    }
}
