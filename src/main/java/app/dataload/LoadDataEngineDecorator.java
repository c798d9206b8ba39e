/*
 * Wraps another DataSource2 so that its loadData runs on an AsyncTask worker thread instead of the
 * caller's thread. loadData creates a new task on each call because an AsyncTask executes only
 * once. It starts the task at once, or, when CloudBackupUtil reports a cloud type other than -1,
 * passes loadDataDelayed to runPluginDelay to start it later. mLoadDataTask is shared:
 * loadDataDelayed and destroy act on whichever task it holds at that moment.
 */
package app.dataload;

import android.os.AsyncTask;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.CloudBackupUtil;

public class LoadDataEngineDecorator implements DataSource2 {

    public static final String TAG = "LoadDataEngineDecorator";

    public final DataSource2 mEngine;

    public LoadCallback mListener;

    public LoadDataTask mLoadDataTask;

    public LoadDataEngineDecorator(DataSource2 engine) {
        mEngine = engine;
    }

    @Override
    public void loadData() {
        if (mLoadDataTask != null) {
            BackupLogger.debug(TAG, "loadData, mLoadDataTask.getStatus() = " + mLoadDataTask.getStatus());
        } else {
            BackupLogger.debug(TAG, "loadData");
        }
        // onLoadStart is sent on every call before the running check, so the listener is notified
        // even when a task is already running.
        if (mListener != null) {
            mListener.onLoadStart(new java.util.ArrayList<>());
        }
        // Only a RUNNING task blocks a new load. A task still pending a delayed start is replaced.
        if (mLoadDataTask != null && mLoadDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        BackupLogger.debug(TAG, "loadData mLoadDataTask execute");
        mLoadDataTask = new LoadDataTask();

        if (CloudBackupUtil.INSTANCE.getCloudType() != -1) {
            CloudBackupUtil.runPluginDelay(this::loadDataDelayed);
        } else {
            mLoadDataTask.execute();
        }
    }

    @Override
    public void setLoadDataListener(LoadCallback listener) {
        BackupLogger.debug(TAG, "setLoadDataListener, listener = " + listener);
        mListener = listener;
        // The listener is also passed to the wrapped engine so that the engine's own callbacks
        // reach it.
        mEngine.setLoadDataListener(listener);
    }

    @Override
    public void destroy() {
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
            // Clearing the field after cancel(true) makes a later loadDataDelayed call do nothing.
            mLoadDataTask = null;
        }
        mEngine.destroy();
    }

    public class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            if (mEngine != null) {
                mEngine.loadData();
            }
            return null;
        }
    }

    public final void loadDataDelayed() {
        BackupLogger.debug(TAG, "loadData execute delay");
        // Executes only a task still PENDING. If execute throws IllegalStateException, it is
        // logged and swallowed.
        if (mLoadDataTask != null
                && mLoadDataTask.getStatus() != AsyncTask.Status.RUNNING
                && mLoadDataTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                CloudBackupUtil.reset();
                mLoadDataTask.execute();
            } catch (IllegalStateException e) {
                BackupLogger.debug(TAG, "loadData execute e:" + e);
            }
        }
    }
}
