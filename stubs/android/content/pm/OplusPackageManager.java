// Stand-in for the device OS's package-manager extension: on a stock phone no package is frozen and the data-move freeze calls are missing (they throw).
package android.content.pm;

import android.content.Context;
import android.os.IBinder;

public class OplusPackageManager {
    public OplusPackageManager(Context context) {
    }

    /** 0: not frozen. */
    public int getOplusFreezePackageState(String packageName, int userId) {
        return 0;
    }

    public int setDataMoveFreezePackage(String packageName, boolean freeze, IBinder token) {
        throw new UnsupportedOperationException("no data-move freeze on this device");
    }

    public void deletePackage(String packageName, com.oplus.wrapper.content.pm.IPackageDeleteObserver observer, int flags) {
        throw new UnsupportedOperationException("deletePackage needs the device OS");
    }

    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        throw new UnsupportedOperationException("setApplicationEnabledSetting needs the device OS");
    }

    public int oplusFreezePackage(String packageName, int userId, int freezeFlag, int flags, String callingPackage) {
        throw new UnsupportedOperationException("no app freezing on this device");
    }

    public int oplusUnFreezePackage(String packageName, int userId, int freezeFlag, int flags, String callingPackage) {
        throw new UnsupportedOperationException("no app freezing on this device");
    }

    public int getDataMoveFreezeState(String packageName) {
        throw new UnsupportedOperationException("no data-move freeze on this device");
    }
}
