/*
 * Binds the application info preference layout: a ConstraintLayout root holding a round image view
 * for the app icon and text views for the app name and version. inflate builds the tree, adds it
 * to a parent only when asked, and passes the root to bind. bind looks up the three children in
 * the order icon, name, version and stops at the first one missing, throwing an exception that
 * carries its resource name. The resulting holder exposes the four views as final fields.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.support.component.R;

public final class CouiComponentPreferenceApplicationInfoBinding implements ViewBinding {
    @NonNull
    public final COUIRoundImageView appIcon;
    @NonNull
    public final TextView appName;
    @NonNull
    public final TextView appVersion;
    @NonNull
    public final ConstraintLayout rootView;

    public CouiComponentPreferenceApplicationInfoBinding(@NonNull ConstraintLayout rootView, @NonNull COUIRoundImageView appIcon, @NonNull TextView appName, @NonNull TextView appVersion) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CouiComponentPreferenceApplicationInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CouiComponentPreferenceApplicationInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets it supply layout parameters, while the
        // addView below controls attachment; attachToParent true with a null parent fails there.
        View root = inflater.inflate(R.layout.coui_component_preference_application_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouiComponentPreferenceApplicationInfoBinding bind(@NonNull View rootView) {
        // id holds the lookup in progress, so if the icon and name are found but not the version,
        // the message names R.id.about_app_version.
        int id = R.id.about_app_icon;
        COUIRoundImageView appIcon = (COUIRoundImageView) ViewBindings.findChildViewById(rootView, id);
        if (appIcon != null) {
            id = R.id.about_app_name;
            TextView appName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appName != null) {
                id = R.id.about_app_version;
                TextView appVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (appVersion != null) {
                    // The root is cast without a check, so it must be a ConstraintLayout; the
                    // field names differ from the layout IDs, for example appIcon for
                    // about_app_icon.
                    return new CouiComponentPreferenceApplicationInfoBinding((ConstraintLayout) rootView, appIcon, appName, appVersion);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
