// Stand-in for the device OS IPC library's hook logger: writes to the Android log.
package app.os.version;

import android.util.Log;

public final class HookLog {
    private HookLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
