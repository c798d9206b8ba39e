// Stand-in for the reflection mirror library's view of android.app.ContextImpl.
package mirror.android.app;

import mirror.RefField;

public class ContextImpl {
    public static final RefField<Object[]> mServiceCache = new RefField<>("android.app.ContextImpl", "mServiceCache");
    public static final RefField<Object> mPackageManager = new RefField<>("android.app.ContextImpl", "mPackageManager");
}
