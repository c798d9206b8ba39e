package com.coloros.backuprestore.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvofen.support.widget.ColorListView;

/**
 * List view used for backup records; its only change from ColorListView is turning off the top
 * fading edge.
 */
public class BackupRecordListView extends ColorListView {
    
    public BackupRecordListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }
    
    public BackupRecordListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }
    
    public BackupRecordListView(Context paramContext) {
        super(paramContext);
    }
    
    /**
     * A strength of zero means no shadow is drawn at the top edge, even while the list is
     * scrolled.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0F;
    }
}
