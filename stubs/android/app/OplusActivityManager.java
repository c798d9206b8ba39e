// Stand-in for the device OS's ActivityManager extension; an ordinary app on a stock phone has none of these calls, so each throws and callers fall back.
package android.app;

public class OplusActivityManager {
    public interface IPackageDataObserver {
        void onRemoveCompleted(String packageName, boolean succeeded);
    }

    public void executeResPreload(String packageName, int userId, int opMode, String reason) {
        throw new UnsupportedOperationException("no resource preload on this device");
    }

    public void clearApplicationUserData(String packageName, boolean keepState, IPackageDataObserver observer, int userId) {
        throw new UnsupportedOperationException("clearApplicationUserData needs the device OS");
    }

    public boolean removeTask(int taskId) {
        throw new UnsupportedOperationException("removeTask needs the device OS");
    }
}
