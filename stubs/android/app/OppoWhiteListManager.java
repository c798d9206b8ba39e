// Stand-in for the device OS's background-protection white list; a stock phone keeps no such list, so the calls change nothing.
package android.app;

import android.content.Context;

public class OppoWhiteListManager {
    public OppoWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String packageName, long timeout) {
    }

    public void removeStageProtectInfo(String packageName) {
    }
}
