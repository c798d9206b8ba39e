/*
 * Binds the open-source statement article body layout, whose root view is a single TextView with
 * no children to look up. inflate creates it, optionally adds it to a parent, and bind wraps the
 * root as the only field.
 */
package com.support.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.support.component.R;

public final class CouiComponentOpensourceStatementArticleBodyBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    public CouiComponentOpensourceStatementArticleBodyBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CouiComponentOpensourceStatementArticleBodyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CouiComponentOpensourceStatementArticleBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters, but attaching happens through addView, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.coui_component_opensource_statement_article_body, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouiComponentOpensourceStatementArticleBodyBinding bind(@NonNull View rootView) {
        // A null root throws with the message rootView; a non-null root that is not a TextView
        // fails at the cast instead.
        if (rootView != null) {
            return new CouiComponentOpensourceStatementArticleBodyBinding((TextView) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
