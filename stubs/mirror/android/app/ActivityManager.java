// Stand-in for the reflection mirror library's view of android.app.ActivityManager.
package mirror.android.app;

import mirror.RefField;

public class ActivityManager {
    public static final RefField<Object> IActivityManagerSingleton =
            new RefField<>("android.app.ActivityManager", "IActivityManagerSingleton");
}
