/*
 * Extends the base expandable list view so that outside code can hear about data changes. Each
 * time the base list handles a data change, the overridden handleDataChanged passes the event on
 * to the one listener that has been set, if there is one.
 */
package com.oplus.melsaren.activity.question;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.expandable.COUIExpandableListView;

public class QuestionExpandableListView extends COUIExpandableListView {
    /**
     * Holds at most one listener. A new value replaces the old one, and null turns notification
     * off.
     */
    public DataChangedListener dataChangedListener;

    public QuestionExpandableListView(Context context) {
        super(context);
    }

    public QuestionExpandableListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public QuestionExpandableListView(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
    }

    @Override
    public void handleDataChanged() {
        super.handleDataChanged();
        if (null != this.dataChangedListener) {
            this.dataChangedListener.onDataChanged();
        }
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public interface DataChangedListener {
        void onDataChanged();
    }
}
