// Stand-in for the reflection mirror library's view of android.os.ServiceManager.
package mirror.android.os;

import android.os.IBinder;

import java.util.Map;

import mirror.RefField;
import mirror.RefStaticMethod;

public class ServiceManager {
    public static final RefStaticMethod<IBinder> getService =
            new RefStaticMethod<>("android.os.ServiceManager", "getService", String.class);
    public static final RefField<Map<String, IBinder>> sCache = new RefField<>("android.os.ServiceManager", "sCache");
}
