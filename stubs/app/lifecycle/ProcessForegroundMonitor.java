// Stand-in for the vendor account SDK's process foreground monitor: asks the system for this process's importance.
package app.lifecycle;

import android.app.ActivityManager;

public class ProcessForegroundMonitor {
    private static final ProcessForegroundMonitor INSTANCE = new ProcessForegroundMonitor();

    public static ProcessForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
