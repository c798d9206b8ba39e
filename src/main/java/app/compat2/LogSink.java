package app.compat2;

/**
 * Receives the log lines LogFacade passes on, one method per level.
 */
public interface LogSink {
    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    /**
     * Only these four levels exist here; there is no verbose method.
     */
    void i(String tag, String msg);
}
