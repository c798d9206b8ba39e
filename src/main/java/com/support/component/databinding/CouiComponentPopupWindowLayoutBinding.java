/*
 * Binds the popup window layout, a LinearLayout root that contains the TextView with ID
 * popup_window_copy_body. inflate creates the tree from the layout resource, adds it to a parent
 * only when attachToParent is true, and passes the root to bind. bind finds the text view and
 * returns it together with the root, or throws an exception naming that ID when it is absent.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.support.component.R;

public final class CouiComponentPopupWindowLayoutBinding implements ViewBinding {
    @NonNull
    public final TextView copyBody;
    @NonNull
    public final LinearLayout rootView;

    public CouiComponentPopupWindowLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView copyBody) {
        this.rootView = rootView;
        this.copyBody = copyBody;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CouiComponentPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CouiComponentPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false, so the parent, when given, only shapes the layout parameters; with
        // attachToParent true the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.coui_component_popup_window_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouiComponentPopupWindowLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.popup_window_copy_body;
        TextView copyBody = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (copyBody != null) {
            // The root is cast without a check, so it must be a LinearLayout.
            return new CouiComponentPopupWindowLayoutBinding((LinearLayout) rootView, copyBody);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
