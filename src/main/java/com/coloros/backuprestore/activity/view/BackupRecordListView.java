/*
 * A list view for backup records that keeps the parent list's behaviour and only removes the
 * fading shadow at its top edge.
 */
package com.coloros.backuprestore.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvofen.support.widget.ColorListView;

public class BackupRecordListView extends ColorListView {
    
    public BackupRecordListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public BackupRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BackupRecordListView(Context context) {
        super(context);
    }
    
    /**
     * Returning zero means the top fading edge is never drawn, however far the list is scrolled.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0F;
    }
}
