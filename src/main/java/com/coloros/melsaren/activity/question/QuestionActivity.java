/*
 * Shows an expandable list of common questions under a toolbar and app bar, and can open with a
 * group already expanded when the starting intent asks for it. setupViews builds the list and
 * adapter, then reads two intent extras: QUESTION_INDEX picks a group to expand, and
 * need_expand_last_item expands group 7 and briefly holds the selection there through the list's
 * data-change hook. A one-shot layout listener inserts a blank header as tall as the app bar.
 * Group clicks animate the indicator and log an expand event.
 */
package com.coloros.melsaren.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import color.support.design.widget.ColorAppBarLayout;
import color.support.v7.widget.Toolbar;

import com.calvofen.support.widget.ColorRotateView;
import com.coloros.backuprestore.R;
import com.coloros.foundation.activity.BaseStatusBarActivity;
import com.coloros.foundation.utils.StatisticsUtils2;

import java.util.HashMap;

/**
 * 常见问题
 */

public class QuestionActivity extends BaseStatusBarActivity {

    /**
     * Custom list type so the data-change callback set up in setupViews can be hooked.
     */
    private QuestionExpandableListView listView;
    private QuestionAdapter adapter;
    private ColorAppBarLayout appBarLayout;
    /**
     * True only during the first 500 ms after an intent carrying need_expand_last_item; while set,
     * each data change of the list selects group 7.
     */
    private boolean needExpandLastItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_qustion);
        setupViews();
    }

    private void setupViews() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        appBarLayout = (ColorAppBarLayout) findViewById(R.id.appBarLayout);
        listView = (QuestionExpandableListView) findViewById(R.id.list);
        adapter = new QuestionAdapter(this);
        listView.setAdapter(adapter);
        if (getIntent() != null) {
            try {
                // Index 0 and any index at or past the group count are left alone, so a missing
                // extra (default 0) leaves every group collapsed. Any exception while reading the
                // extra is swallowed.
                int position = getIntent().getIntExtra("QUESTION_INDEX", 0);
                if (position > 0 && position < adapter.getGroupCount()) {
                    listView.expandGroup(position);
                }
            } catch (Exception e) {}
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The indicator spins on both expand and collapse clicks.
                ColorRotateView view = (ColorRotateView) v.findViewById(R.id.oppo_rotate_indicator);
                view.startRotateAnimation();
                // The group is still in its pre-click state here, so only clicks that are about to
                // expand it are logged; the number sent is 1-based, e.g. group 2 is reported as
                // "3".
                if (!parent.isGroupExpanded(groupPosition)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("question_title", String.valueOf(groupPosition + 1));
                    StatisticsUtils2.onEvent(QuestionActivity.this, "phone_clone_common_question_expand", map);
                }
                // Returning false lets the list go on with its default expand or collapse.
                return false;
            }
        });
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the header is added once, not again on every later layout pass.
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The app bar's height is only known after measuring, which is why this waits for
                // layout; the invisible header of that height keeps the first group from starting
                // under the app bar.
                int appbarHeight = appBarLayout.getMeasuredHeight();
                View v = new View(QuestionActivity.this);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, appbarHeight);
                v.setLayoutParams(lp);
                v.setVisibility(View.INVISIBLE);
                listView.addHeaderView(v);
            }
        });
        listView.setDivider(null);
        listView.setGroupIndicator(null);
        listView.setNestedScrollingEnabled(true);

        needExpandLastItem = false;
        Intent intent = getIntent();
        if (intent != null) {
            needExpandLastItem = intent.getBooleanExtra("need_expand_last_item", false);
            if (needExpandLastItem) {
                listView.expandGroup(7);
                // After 500 ms the flag drops, so later data changes no longer move the selection.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        needExpandLastItem = false;
                    }
                }, 500);
                // Expanding a group changes the list's data, so handleDataChanged fires during
                // layout; this listener keeps group 7 selected on each such pass until the delayed
                // runnable clears the flag.
                listView.setDataChangedListener(new QuestionExpandableListView.DataChangedListener() {
                    @Override
                    public void onDataChanged() {
                        if (needExpandLastItem) {
                            listView.setSelection(7);
                        }
                    }
                });
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button closes the screen; other items go to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        // mToolBar is inherited and filled in setupViews; if the layout has no toolbar, none of
        // this runs.
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.common_question);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
            initToolBar();
        }
    }
}
