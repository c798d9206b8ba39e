// Stand-in for the market download SDK's observer of the store app's remote service starting and stopping.
package util;

public interface RemoteLifecycleObserver {
    void onRemoteStart();

    void onRemoteStop();
}
