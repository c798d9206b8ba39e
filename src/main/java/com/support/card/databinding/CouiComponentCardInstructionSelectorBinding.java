/*
 * Binds the card instruction selector layout: inflate builds the view tree from the layout
 * resource, optionally adds it to a parent, and passes the root to bind. bind looks up the
 * animation view, radio button and title by ID and wraps them, together with the root, in one
 * holder whose fields are final. The root must be a ConstraintLayout, and it is stored twice, as
 * rootView and as layout. A missing child stops bind with an exception naming its resource ID.
 */
package com.support.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.anim.EffectiveAnimationView;
import com.support.card.R;

public final class CouiComponentCardInstructionSelectorBinding implements ViewBinding {
    @NonNull
    public final EffectiveAnimationView animView;
    @NonNull
    public final RadioButton radio;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final TextView title;

    public CouiComponentCardInstructionSelectorBinding(@NonNull ConstraintLayout rootView, @NonNull EffectiveAnimationView animView, @NonNull RadioButton radio, @NonNull ConstraintLayout layout, @NonNull TextView title) {
        this.rootView = rootView;
        this.animView = animView;
        this.radio = radio;
        this.layout = layout;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CouiComponentCardInstructionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CouiComponentCardInstructionSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.coui_component_card_instruction_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouiComponentCardInstructionSelectorBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a failed lookup it still holds the ID that
        // was not found, for example R.id.radio when the animation view exists but the radio
        // button does not.
        int id = R.id.anim_view;
        EffectiveAnimationView animView = (EffectiveAnimationView) ViewBindings.findChildViewById(rootView, id);
        if (animView != null) {
            id = R.id.radio;
            RadioButton radio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radio != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                id = R.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    return new CouiComponentCardInstructionSelectorBinding((ConstraintLayout) rootView, animView, radio, constraintLayout, title);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
