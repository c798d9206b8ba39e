// Stand-in for the reflection mirror library's view of android.util.Singleton.
package mirror.android.util;

import mirror.RefField;

public class Singleton {
    public static final RefField<Object> mInstance = new RefField<>("android.util.Singleton", "mInstance");
}
