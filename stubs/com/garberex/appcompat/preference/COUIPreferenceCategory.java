// Stand-in for the vendor widget library's preference category header with a clickable right-hand text and icon.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

public class COUIPreferenceCategory extends PreferenceCategory {

    public interface WidgetLayoutCallback {
        void onWidgetLayout(View widgetLayout);
    }

    private CharSequence mTextInRight;
    private int mIconInRight;
    private View.OnClickListener mWidgetLayoutClickListener;
    private WidgetLayoutCallback mWidgetLayoutCallback;

    public COUIPreferenceCategory(Context context) {
        super(context);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextInRight(CharSequence text) {
        mTextInRight = text;
        notifyChanged();
    }

    public void setIconInRight(int resId) {
        mIconInRight = resId;
        notifyChanged();
    }

    public void setWidgetLayoutClickListener(View.OnClickListener listener) {
        mWidgetLayoutClickListener = listener;
        notifyChanged();
    }

    /** Hands the right-hand widget area to the callback once the row is bound. */
    public void getWidgetLayout(WidgetLayoutCallback callback) {
        mWidgetLayoutCallback = callback;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View widget = holder.findViewById(android.R.id.widget_frame);
        if (widget == null) widget = holder.itemView;
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        if (summary != null && mTextInRight != null) {
            summary.setText(mTextInRight);
            summary.setVisibility(View.VISIBLE);
            if (mIconInRight != 0) {
                summary.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, mIconInRight, 0);
            }
        }
        if (mWidgetLayoutClickListener != null) {
            widget.setOnClickListener(mWidgetLayoutClickListener);
            if (summary != null) summary.setOnClickListener(mWidgetLayoutClickListener);
        }
        if (mWidgetLayoutCallback != null) {
            mWidgetLayoutCallback.onWidgetLayout(summary != null ? summary : widget);
        }
    }
}
