// Stand-in for the reflection mirror library's view of android.app.ActivityThread.
package mirror.android.app;

import mirror.RefField;

public class ActivityThread {
    public static final RefField<Object> sPackageManager =
            new RefField<>("android.app.ActivityThread", "sPackageManager");
}
