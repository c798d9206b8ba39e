/*
 * Base screen for pages that load grouped items and show them in a TransferRecyclerView. Loader
 * callbacks are turned into messages on a handler created in onCreate, so adapter and view updates
 * run on the UI thread. Partial results only reach onDataChanged, while the completed result also
 * fills the adapter, marks data ready and refreshes the views. Subclasses are expected to set
 * loadingView, adapter, transferList and actionButton and to implement the three abstract hooks.
 * Status bar taps start a scroller, loaded icons are matched to views by path, and onDestroy
 * releases the loaders and the handler.
 */
package com.coloros.foundation.activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvofen.support.util.ColorStatusBarResponseUtil;
import com.calvofen.support.widget.ColorButton;
import com.coloros.backuprestore.R;
import com.coloros.foundation.activity.adapter.ItemAdapter;
import com.coloros.foundation.activity.view.TransferRecyclerView;
import com.coloros.foundation.data.AppContext;
import com.coloros.foundation.loader.ChildItem;
import com.coloros.foundation.loader.DataLoadListener;
import com.coloros.foundation.loader.GroupItem;
import com.coloros.foundation.loader.RestoreLoader;
import com.coloros.foundation.loader.TaskManager;
import com.coloros.foundation.utils.DialogHelper;
import com.coloros.foundation.utils.Logger;
import com.coloros.foundation.utils.SafeHandler;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractPrepareDataActivity extends BaseStatusBarActivity
        implements ColorStatusBarResponseUtil.StatusBarClickListener, DataLoadListener, DialogHelper.DialogCallback {
    protected View loadingView;
    protected ItemAdapter adapter;
    protected ColorButton actionButton;
    protected TransferRecyclerView transferList;
    protected TaskManager thumbnailLoader;
    protected StatusBarScroller scanTask;
    protected ColorStatusBarResponseUtil statusBarUtil;
    protected AppContext dataManager;
    protected RestoreLoader taskController;
    private Handler uiHandler;
    /**
     * Set only when the completed list arrives; until then updateButtonState keeps the action
     * button disabled.
     */
    private boolean dataReady = false;

    /**
     * Static, so it holds no implicit reference to the Activity; the Activity arrives through
     * SafeHandler as the ref argument.
     */
    static class MessageHandler extends SafeHandler {
        MessageHandler(AbstractPrepareDataActivity ref) {
            super(ref);
        }

        @Override
        protected void handleMessage(Message msg, Object ref) {
            dispatchMessage(msg, (AbstractPrepareDataActivity) ref);
        }

        protected void dispatchMessage(Message msg, AbstractPrepareDataActivity ref) {
            switch (msg.what) {
                // Sent by onLoadCompleted: the full list replaces the adapter data without
                // auto-expanding, and then the views refresh.
                case 1:
                    ref.dataReady = true;
                    ref.updateAdapter((ArrayList<GroupItem>) msg.obj, false);
                    ref.refreshViews();
                    break;
                // Sent by onDataInit and onLoadPartComplete; the list goes only to onDataChanged
                // and the adapter is left unchanged.
                case 2:
                    ref.onDataChanged((ArrayList<GroupItem>) msg.obj);
                    break;
            }
        }
    }

    /**
     * Icons are matched to views by using the path as the view tag; if no visible view carries
     * that tag, findViewWithTag returns null and the icon is dropped.
     */
    private TaskManager.ImageLoadListener iconListener = new TaskManager.ImageLoadListener() {
        @Override
        public void onImageLoaded(String path, Drawable iconDrawable) {
            ImageView iconView = (ImageView) transferList.findViewWithTag(path);
            if (iconView != null && iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
            }
        }
    };

    protected abstract void initData();

    protected void onDataChanged(List<GroupItem> list) {
    }

    protected abstract void refreshDataView();

    protected abstract void onDataLoaded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any loader callback arrives, because the callbacks post to
        // it without a null check.
        uiHandler = new MessageHandler(this);
        statusBarUtil = new ColorStatusBarResponseUtil(this);
        statusBarUtil.setStatusBarClickListener(this);
        thumbnailLoader = TaskManager.getInstance(this);
        thumbnailLoader.addListener(iconListener);
        thumbnailLoader.setMode(0);
        DialogHelper.register(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // statusBarUtil.onPause can throw IllegalArgumentException; it is logged so that pausing
        // still completes.
        try {
            statusBarUtil.onPause();
        } catch (IllegalArgumentException e) {
            Logger.warn("AbstractPrepareDataActivity", "onPause exception :" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thumbnailLoader != null) {
            thumbnailLoader.removeListener(iconListener);
            thumbnailLoader.release();
            thumbnailLoader = null;
        }
        if (taskController != null) {
            taskController.cancel();
            taskController = null;
        }
        // Removing queued messages before nulling the handler stops a pending load result from
        // reaching this destroyed Activity.
        if (uiHandler != null) {
            // clear messages first
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        scanTask = null;

        statusBarUtil = null;
        adapter = null;
        transferList = null;

        dataManager = null;
    }

    @Override
    public void onLoadStart() {
        Logger.debug("AbstractPrepareDataActivity", "onLoadStart");
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataInit(ArrayList<GroupItem> list) {
        Logger.debug("AbstractPrepareDataActivity", "onDataInit");
        Message msg = new Message();
        msg.what = 2;
        msg.obj = list;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onLoadPartComplete(ArrayList<GroupItem> list) {
        Logger.debug("AbstractPrepareDataActivity", "onLoadPartComplete");
        Message msg = new Message();
        msg.what = 2;
        msg.obj = list;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onLoadCompleted(ArrayList<GroupItem> list) {
        Logger.debug("AbstractPrepareDataActivity", "onLoadCompleted");
        // The adapter flag and onDataLoaded run directly on the calling thread, before the full
        // list is posted to the UI thread.
        adapter.setLoadCompleted(true);
        onDataLoaded();

        Message msg = new Message();
        msg.what = 1;
        msg.obj = list;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onStatusBarClicked() {
        // Looks up the list view lazily when a subclass has not assigned it yet.
        if (transferList == null) {
            Logger.debug("AbstractPrepareDataActivity", "onStatusBarClicked, mEpListView is null");
            transferList = (TransferRecyclerView) findViewById(R.id.recycler_view);
        }
        // A new scroller is created for each tap and replaces the previous reference.
        scanTask = new StatusBarScroller(transferList);
        scanTask.start();
    }

    protected void refreshViews() {
        adapter.notifyDataSetChanged();
        refreshDataView();
        // onDataChanged receives the adapter's current list after the refresh, not the raw loader
        // list.
        onDataChanged(adapter.getDataList());
    }

    protected void updateButtonState(boolean enabled) {
        if (actionButton != null) {
            // Needs both the caller's flag and dataReady: passing true before loading completes
            // still gives a disabled button, which refreshButtonDisableStyle then recolours.
            actionButton.setEnabled(enabled && dataReady);
            refreshButtonDisableStyle(actionButton);
        }
    }

    protected void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void updateAdapter(List<GroupItem> categoryList, boolean autoExpand) {
        Logger.debug("AbstractPrepareDataActivity", "updateAdapter");
        if (categoryList == null) {
            return;
        }
        // for data reload situation, we must keep child list state
        ArrayList<ChildItem> childLists = adapter.getChildList();
        adapter.setData(categoryList, autoExpand);
        // When the adapter had no child list beforehand, nothing is restored and whatever setData
        // produced is kept.
        if (childLists != null) {
            adapter.setChildList(childLists);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Setting the adapter again makes the list rebind its rows under the new configuration.
        if (this.transferList != null && this.adapter != null) {
            this.transferList.setAdapter(this.adapter);
        }
        // Only a disabled button is recoloured after a configuration change; an enabled one keeps
        // its style.
        if (this.actionButton != null && !actionButton.isEnabled()) {
            refreshButtonDisableStyle(actionButton);
        }
    }
}
