/*
 * Typed holder for the questionnaire layout: a WebView and the FrameLayout around it, with static
 * factories for R.layout.activity_questionnaire_activity. Overloads without a component forward
 * with DataBindingUtil's default component. inflate goes through ViewDataBinding.inflateInternal
 * and bind through the base class's static bind, and both cast the result to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class ActivityQuestionnaireActivityBinding extends ViewDataBinding {
    /**
     * No field here refers to the included app bar; the concrete subclass keeps that binding.
     */
    @NonNull
    public final WebView questionnaireView;
    @NonNull
    public final FrameLayout questionnaireViewRoot;
    /**
     * The concrete subclass passes 0 local fields, so nothing on this screen is observed.
     */
    public ActivityQuestionnaireActivityBinding(Object _bindingComponent, View _root,
        int _localFieldCount, WebView questionnaireView, FrameLayout questionnaireViewRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.questionnaireView = questionnaireView;
        this.questionnaireViewRoot = questionnaireViewRoot;
    }

    @NonNull
    public static ActivityQuestionnaireActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the tree to root; false uses root only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQuestionnaireActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityQuestionnaireActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_questionnaire_activity, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityQuestionnaireActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent; the caller attaches the root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQuestionnaireActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivityQuestionnaireActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_questionnaire_activity, null, false, component);
    }

    public static ActivityQuestionnaireActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityQuestionnaireActivityBinding bind(@NonNull View view,
        @Nullable Object component) {
        // view must be the root of a tree inflated from this layout; nothing is inflated here.
        return (ActivityQuestionnaireActivityBinding)bind(component, view, R.layout.activity_questionnaire_activity);
    }
}
