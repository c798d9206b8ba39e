/*
 * Binds the complete-state layout, which is inflated straight into a parent the caller supplies
 * rather than into a standalone root. inflate adds the layout's views to the parent and then calls
 * bind on that parent, so the parent itself becomes rootView. bind finds the animation view,
 * subtitle and title among the parent's descendants. Each lookup must succeed; otherwise an
 * exception names the first ID that was missing.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.anim.EffectiveAnimationView;
import com.support.component.R;

public final class CouiComponentCompleteStateBinding implements ViewBinding {
    @NonNull
    public final EffectiveAnimationView animView;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;
    @NonNull
    public final View rootView;

    public CouiComponentCompleteStateBinding(@NonNull View rootView, @NonNull EffectiveAnimationView animView, @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.animView = animView;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CouiComponentCompleteStateBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // There is no detached option: a null parent is rejected with an exception named parent
        // before anything is inflated.
        if (parent != null) {
            // This two-argument inflate attaches the layout to the parent, and bind then searches
            // the whole parent for the three IDs.
            inflater.inflate(R.layout.coui_component_complete_state, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static CouiComponentCompleteStateBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the thrown message names the first ID that was not
        // found.
        int id = R.id.complete_anim;
        EffectiveAnimationView animView = (EffectiveAnimationView) ViewBindings.findChildViewById(rootView, id);
        if (animView != null) {
            id = R.id.complete_subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle != null) {
                id = R.id.complete_title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    return new CouiComponentCompleteStateBinding(rootView, animView, subtitle, title);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
