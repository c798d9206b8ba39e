// Stand-in for the device OS's AppOps extension; unavailable to an ordinary app on a stock phone, so it throws.
package android.app;

public class OplusAppOpsResourcesManager {
    public void setMode(int code, int uid, String packageName, int mode) {
        throw new UnsupportedOperationException("setMode needs the device OS");
    }
}
