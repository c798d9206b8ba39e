package app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the Activity lifecycle to maintain the current {@link SessionManager#sessionId}
 */
public class AppSessionTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started but not yet stopped. Raised in onActivityStarted and lowered in
     * onActivityStopped, so it stays balanced only while the callbacks stay registered.
     */
    public int activityCount = 0;

    public boolean registered;

    private boolean refreshPending;

    /**
     * Synchronized together with the registered flag so that repeated calls add these callbacks to
     * the application only once.
     */
    public synchronized void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public static class SingletonHolder {
        public static final AppSessionTracker INSTANCE = new AppSessionTracker();

        public static AppSessionTracker getInstance() {
            return INSTANCE;
        }
    }

    public static AppSessionTracker getInstance() {
        return AppSessionTracker.SingletonHolder.getInstance();
    }

    public AppSessionTracker() {
    }

    /**
     * Unused
     **/
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The session is refreshed only on the first resume after the count rose from zero, while
        // exactly one activity is started. If the count is higher when this activity resumes, the
        // refresh is skipped.
        final boolean firstFresh = refreshPending && isFirstActivityStarted();
        refreshPending = false;
        if (firstFresh) {
            SessionManager.getInstance().refreshSession(activity.getApplicationContext());
        }
    }

    /**
     * Unused
     **/
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        if (isFirstActivityStarted()) {
            refreshPending = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // The exit time is recorded only when the count drops back to zero, meaning no started
        // activity remains.
        if (isNoActivityStarted()) {
            SessionManager.getInstance().recordExitTime(activity.getApplicationContext());
        }
    }

    /**
     * Unused
     **/
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Unused
     **/
    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public final boolean isFirstActivityStarted() {
        return activityCount == 1;
    }

    public final boolean isNoActivityStarted() {
        return activityCount == 0;
    }
}
