/*
 * Forwards tagged messages at four levels to the LogSink last passed to setSink, and drops them
 * while no sink is set.
 */
package app.compat2;

public class LogFacade {
    public static LogSink sink;

    public static void setSink(LogSink s) {
        sink = s;
    }

    public static void debug(String tag, String msg) {
        // Reading the static field once into a local means a concurrent setSink(null) cannot land
        // between the null check and the call.
        LogSink s = sink;
        if (s != null) {
            s.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        LogSink s = sink;
        if (s != null) {
            s.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        LogSink s = sink;
        if (s != null) {
            s.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        LogSink s = sink;
        if (s != null) {
            s.i(tag, msg);
        }
    }
}
