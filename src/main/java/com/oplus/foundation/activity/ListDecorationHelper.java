/*
 * Holds either a ListView or a RecyclerView, depending on which constructor was used, and on each
 * attachHelper call asks one lazily created SmoothScrollToTopTask to scroll the held view to its
 * top.
 */
package com.oplus.foundation.activity;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.clone.stats.SmoothScrollToTopTask;

/**
 * Attaches a scroll helper to the given ListView or RecyclerView.
 */
public class ListDecorationHelper {
    public SmoothScrollToTopTask scrollHelper;
    public ListView listView;
    public RecyclerView recyclerView;

    /**
     * constructor
     *
     * @param listView listView
     */
    public ListDecorationHelper(ListView listView) {
        this.listView = listView;
    }

    /**
     * constructor
     *
     * @param recyclerView recyclerView
     */
    public ListDecorationHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 挂载帮助类
     */

    public void attachHelper() {
        if (listView != null) {
            // The task is built on the first call and reused on later calls. If both views were
            // set through the public fields, the task built for the ListView is also used for the
            // RecyclerView branch.
            if (scrollHelper == null) {
                scrollHelper = new SmoothScrollToTopTask(listView);
            }
            scrollHelper.scrollListViewToTop();
        }
        if (recyclerView != null) {
            if (scrollHelper == null) {
                scrollHelper = new SmoothScrollToTopTask(recyclerView);
            }
            scrollHelper.scrollRecyclerViewToTop();
        }
    }

}
