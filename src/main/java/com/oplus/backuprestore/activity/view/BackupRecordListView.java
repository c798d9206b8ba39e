/*
 * A COUIPercentWidthListView that never draws a fading edge at the top; its three constructors
 * pass straight to super.
 */
package com.oplus.backuprestore.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.grid.COUIPercentWidthListView;

public class BackupRecordListView extends COUIPercentWidthListView {
    public BackupRecordListView(Context context) {
        super(context);
    }

    public BackupRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackupRecordListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero strength means the top fade is never drawn, whatever the scroll position; the bottom
     * edge keeps the parent's behaviour.
     */
    @Override
    public float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}
