// Stand-in for the device OS package manager's "session write" feature query (plain device: not supported).
package sessionwrite;

import android.os.RemoteException;

public final class SessionWriteSupport {
    private SessionWriteSupport() {
    }

    public static boolean isSupportSessionWrite2() throws RemoteException {
        return false;
    }
}
