/*
 * Expandable list that reports each adapter data change to one optional listener, right after the
 * base class has handled it.
 */
package com.coloros.melsaren.activity.question;

import android.content.Context;
import android.util.AttributeSet;

import com.calvofen.support.widget.ColorExpandableListView;

public class QuestionExpandableListView extends ColorExpandableListView {

    public DataChangedListener dataChangedListener;

    public QuestionExpandableListView(Context context) {
        super(context);
    }

    public QuestionExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setDataChangedListener(DataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    @Override
    protected void handleDataChanged() {
        // Base handling runs first, so the listener is called after the list has processed the
        // change.
        super.handleDataChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    public interface DataChangedListener {
        void onDataChanged();
    }
}
