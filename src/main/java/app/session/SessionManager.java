package app.session;

import android.content.Context;

import prefs.PreferenceUtils;

import java.util.UUID;

/**
 * Manages the session id of the app and the time of its last exit
 */
public class SessionManager {

    public static class SingletonHolder {

        public static final SessionManager INSTANCE = new SessionManager();

        public static SessionManager getInstance() {
            return INSTANCE;
        }
    }

    public static SessionManager getInstance() {
        return SessionManager.SingletonHolder.getInstance();
    }

    public String sessionId = null;
    public long exitTime = 0;

    public final static String SESSION_ID_KEY = "AppSessionId";
    public final static String EXIT_TIME_KEY = "AppExitTime";
    // the time interval between two sessions which need to be counted
    public final static long SESSION_TIMEOUT_MS = 30 * 1000L;

    public SessionManager() {
    }

    /**
     * Whether the last exit happened less than {@link #SESSION_TIMEOUT_MS} ago, so that the stored
     * {@link #sessionId} can be reused
     *
     * @param context application context
     * @return true if the last exit lies within the timeout
     */
    public final boolean isSessionExpired(Context context) {
        // A value of 0 means the exit time has not been loaded yet. The stored value also defaults
        // to 0 when nothing was saved.
        if (exitTime == 0) {
            exitTime = getExitTime(context);
        }
        // For example, with an exit at 1000 and a current time of 21000, diff is 20000, which is
        // under 30000, so the result is true. A diff of 0 or less gives false.
        long diff = System.currentTimeMillis() - exitTime;
        return diff > 0 && diff < SESSION_TIMEOUT_MS;
    }

    /**
     * Record the exit time of current session which is used to know whether next session is expired or not.
     *
     * @param context the application context.
     */
    public void recordExitTime(Context context) {
        exitTime = System.currentTimeMillis();
        saveExitTime(context, exitTime);
    }

    /**
     * Creates a new {@link #sessionId} and stores in local
     *
     * @param context application context
     */
    public void createSession(Context context) {
        sessionId = generateSessionId();
        saveSessionId(context, sessionId);
    }

    /**
     * Refresh the {@link #sessionId}
     *
     * @param context the application context
     */
    public void refreshSession(Context context) {
        // A true result reuses the stored id. Otherwise a new UUID is generated and persisted in
        // its place.
        if (this.isSessionExpired(context)) {
            this.sessionId = getStoredSessionId(context);
        } else {
            this.createSession(context);
        }
    }

    /**
     * Returns the session id of current session, if it is not generated before, it will refresh it first to
     * create a new session or reuse an existing session
     *
     * @param context application context
     * @return the session id
     */
    public String getSessionId(Context context) {
        // Created lazily on first request. Later calls return the cached id without checking the
        // timeout again.
        if (sessionId == null) {
            refreshSession(context);
        }
        return sessionId;
    }

    public final String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    public final void saveSessionId(Context context, String sessionId) {
        PreferenceUtils.putString(context, SESSION_ID_KEY, sessionId);
    }

    public final String getStoredSessionId(Context context) {
        // Returns an empty string when no id has been stored.
        return PreferenceUtils.getString(context, SESSION_ID_KEY, "");
    }

    public final void saveExitTime(Context context, long exitTime) {
        PreferenceUtils.putLong(context, EXIT_TIME_KEY, exitTime);
    }

    public final long getExitTime(Context context) {
        // Returns 0 when nothing is stored, which compares the same as an exit that was never
        // recorded.
        return PreferenceUtils.getLong(context, EXIT_TIME_KEY, 0L);
    }
}
