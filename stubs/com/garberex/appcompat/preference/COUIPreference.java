// Stand-in for the vendor widget library's preference row (a plain Preference with a right-hand "assignment" text in its widget area).
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class COUIPreference extends Preference {
    private CharSequence mAssignment;
    private int mAssignmentColor;
    private boolean mHasAssignmentColor;

    public COUIPreference(Context context) {
        super(context);
        useAssignmentWidget(context);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        useAssignmentWidget(context);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        useAssignmentWidget(context);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        useAssignmentWidget(context);
    }

    private void useAssignmentWidget(Context context) {
        int layout = context.getResources().getIdentifier("coui_preference_widget_assignment", "layout", context.getPackageName());
        if (layout != 0 && getWidgetLayoutResource() == 0) {
            setWidgetLayoutResource(layout);
        }
    }

    public void setAssignment(CharSequence assignment) {
        mAssignment = assignment;
        notifyChanged();
    }

    public CharSequence getAssignment() {
        return mAssignment;
    }

    public void setAssignmentColor(int color) {
        mAssignmentColor = color;
        mHasAssignmentColor = true;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        int id = getContext().getResources().getIdentifier("assignment", "id", getContext().getPackageName());
        View view = id != 0 ? holder.findViewById(id) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setText(mAssignment);
            if (mHasAssignmentColor) text.setTextColor(mAssignmentColor);
        }
    }
}
