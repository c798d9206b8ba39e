/*
 * Binds the card instruction selector page layout, whose root is a ConstraintLayout holding a
 * LinearLayout with ID container. inflate creates the tree from the layout resource, adds it to
 * the parent only when asked, and passes the root to bind. bind finds the container and returns
 * both views in a holder with final fields, or throws an exception naming the container ID when it
 * is absent.
 */
package com.support.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.support.card.R;

public final class CouiComponentCardInstructionSelectorPageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ConstraintLayout rootView;

    public CouiComponentCardInstructionSelectorPageBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CouiComponentCardInstructionSelectorPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CouiComponentCardInstructionSelectorPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here, so the parent only supplies layout parameters; the addView below
        // does the attaching, and a null parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.coui_component_card_instruction_selector_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouiComponentCardInstructionSelectorPageBinding bind(@NonNull View rootView) {
        int id = R.id.container;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            // The cast assumes the inflated root is a ConstraintLayout; any other root type makes
            // it throw ClassCastException.
            return new CouiComponentCardInstructionSelectorPageBinding((ConstraintLayout) rootView, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
