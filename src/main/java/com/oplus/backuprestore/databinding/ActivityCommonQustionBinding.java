/*
 * Declares the binding for the common-question screen, exposing its expandable question list and
 * the static ways to obtain one. Each inflate and bind entry point ends in ViewDataBinding's
 * inflateInternal or bind with the activity_common_qustion layout id. The shorter overloads fill
 * in DataBindingUtil's default component, and the concrete subclass does the slot mapping.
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
import com.oplus.melsaren.activity.question.QuestionExpandableListView;

public abstract class ActivityCommonQustionBinding extends ViewDataBinding {
    @NonNull
    public final QuestionExpandableListView questionListView;

    /**
     * _localFieldCount is passed through to ViewDataBinding, which sizes its observer table from
     * it; the subclass passes 0.
     */
    public ActivityCommonQustionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        QuestionExpandableListView questionListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.questionListView = questionListView;
    }

    @NonNull
    public static ActivityCommonQustionBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the four-argument inflate with a null root, attachToRoot false and the
        // default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCommonQustionBinding bind(@NonNull View view) {
        // Wraps a view tree already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCommonQustionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unchecked")
    @NonNull
    public static ActivityCommonQustionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout id lets ViewDataBinding pick the concrete binding class, and the cast holds
        // because that class extends this one.
        return (ActivityCommonQustionBinding) ViewDataBinding.<ActivityCommonQustionBinding>inflateInternal(inflater, R.layout.activity_common_qustion, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityCommonQustionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityCommonQustionBinding) ViewDataBinding.<ActivityCommonQustionBinding>inflateInternal(inflater, R.layout.activity_common_qustion, null, false, component);
    }

    @Deprecated
    public static ActivityCommonQustionBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for an existing view tree created from this layout, using the given
        // component.
        return (ActivityCommonQustionBinding)ViewDataBinding.bind(component, view, R.layout.activity_common_qustion);
    }
}
