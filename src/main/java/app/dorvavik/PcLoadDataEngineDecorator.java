package app.dorvavik;

import com.oplus.backuprestore.common.utils.BackupLogger;

/**
 * Runs the PC tool's load engine off the caller's thread (its loadData waits for the plugins'
 * scan, whose callbacks come through the main thread) and tells the listener when it starts and
 * ends.
 */
public class PcLoadDataEngineDecorator {
    public static final String TAG = "PcLoadDataEngineDecorator";
    public final BackupLoadDataEngine mEngine;
    public DataLoadListener mListener;

    public PcLoadDataEngineDecorator(BackupLoadDataEngine engine) {
        mEngine = engine;
    }

    public void setLoadDataListener(DataLoadListener listener) {
        mListener = listener;
        // Passed to the engine too, so both report to the same listener.
        mEngine.setLoadDataListener(listener);
    }

    public void loadData() {
        // A new thread per call: calling loadData twice runs two loads on the same engine at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the thread runs, so one set after loadData is still
                // used.
                if (mListener != null) {
                    mListener.onLoadStart();
                }
                mEngine.loadData();
                BackupLogger.d(TAG, "loadData finished");
                if (mListener != null) {
                    mListener.onLoadEnd();
                }
            }
        }, TAG).start();
    }
}
