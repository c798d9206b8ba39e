/*
 * Records created activities on a stack and drops them when they are destroyed, driven by the
 * lifecycle callbacks that register installs on the application. Entries are weak references, so
 * the stack does not keep an activity alive and a lookup can find a cleared entry. getTopActivity
 * reads the most recently pushed entry, while pushes and removals are synchronized on the tracker.
 */
package prinodor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityTracker {
    public void register(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Gives the newest entry's activity, or null if the stack is empty, the reference was cleared,
     * or the read throws; for example, after A and then B are created it returns B, and after B is
     * destroyed it returns A.
     */
    public Activity getTopActivity() {
        try {
            if (activities.size() > 0) {
                return activities.get(activities.size() - 1).get();
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public final Stack<WeakReference<Activity>> activities = new Stack<>();

    /**
     * Null is ignored; a repeated push adds a second entry.
     */
    public final synchronized void pushActivity(Activity active) {
        if (active == null) {
            return;
        }
        activities.push(new WeakReference<>(active));
    }

    // Removes the entry that refers to the given activity instance.
    public final synchronized void removeActivity(Activity active) {
        if (active == null) {
            return;
        }
        // Scans from the top so the newest matching entry goes first. Entries are matched by
        // identity, so two live instances of one class are told apart.
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                WeakReference<Activity> activityRef = activities.get(i);
                if (activityRef == null) {
                    continue;
                }
                Activity activity = activityRef.get();
                if (activity != null &&
                        activity == active) {
                    activities.remove(i);
                    // Stopping at the first match removes only one entry per call.
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityTracker.this.pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityTracker.this.removeActivity(activity);
        }
    };
}
