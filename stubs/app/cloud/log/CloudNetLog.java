// Stand-in for the account network library's logger: keeps the level and sink it is given, writes to logcat.
package app.cloud.log;

import android.content.Context;
import android.util.Log;

import com.platform.account.net.log.CloudLogLevel;

public class CloudNetLog {
    private static CloudLogLevel level;
    private static CloudConsoleLogProvider provider;

    public static void init(Context context, CloudLogLevel logLevel, CloudConsoleLogProvider logProvider) {
        level = logLevel;
        provider = logProvider;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
