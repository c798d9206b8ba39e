// Stand-in for the vendor log SDK's simple logger: writes to the console (logcat) only; no upload.
package com.heytap.log.log;

import android.util.Log;
import com.heytap.log.Settings;

public class SimpleLog {
    private final int mConsoleLevel;

    public SimpleLog(Settings settings) {
        mConsoleLevel = settings != null ? settings.getConsoleLogLevel() : Log.INFO;
    }

    private void log(int priority, String tag, String msg, boolean showConsole) {
        if (showConsole || priority >= mConsoleLevel) {
            Log.println(priority, tag, msg == null ? "null" : msg);
        }
    }

    public void v(String tag, String msg) { log(Log.VERBOSE, tag, msg, false); }
    public void v(String tag, String msg, boolean showConsole) { log(Log.VERBOSE, tag, msg, showConsole); }
    public void d(String tag, String msg) { log(Log.DEBUG, tag, msg, false); }
    public void d(String tag, String msg, boolean showConsole) { log(Log.DEBUG, tag, msg, showConsole); }
    public void i(String tag, String msg) { log(Log.INFO, tag, msg, false); }
    public void i(String tag, String msg, boolean showConsole) { log(Log.INFO, tag, msg, showConsole); }
    public void w(String tag, String msg) { log(Log.WARN, tag, msg, false); }
    public void w(String tag, String msg, boolean showConsole) { log(Log.WARN, tag, msg, showConsole); }
    public void e(String tag, String msg) { log(Log.ERROR, tag, msg, false); }
    public void e(String tag, String msg, boolean showConsole) { log(Log.ERROR, tag, msg, showConsole); }
}
