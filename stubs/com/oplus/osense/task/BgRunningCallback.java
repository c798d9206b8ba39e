// Stand-in for the device OS's background-running request callback.
package com.oplus.osense.task;

public abstract class BgRunningCallback {
    public void requestRunningTaskInfo(int rqId, int resultCode) {
    }

    public void cancelRunningTaskInfo(int rqId, int resultCode) {
    }
}
