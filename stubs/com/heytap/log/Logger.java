// Stand-in for the vendor log SDK's logger: console logging through SimpleLog; nothing is stored or uploaded.
package com.heytap.log;

import android.util.Log;
import com.heytap.log.log.SimpleLog;
import java.util.Map;

public class Logger {
    private SimpleLog mSimpleLog;

    public void init(Settings settings) {
        mSimpleLog = new SimpleLog(settings);
    }

    public SimpleLog getSimpleLog() {
        return mSimpleLog;
    }

    public void reportAction(String tag, String info) {
        Log.i(tag, info == null ? "null" : info);
    }

    public void reportAction(String tag, String info, Map<String, String> extras) {
        Log.i(tag, (info == null ? "null" : info) + " " + extras);
    }

    /** No log files are written, so there is nothing to delete. */
    public void deleteLogFile() {
    }
}
