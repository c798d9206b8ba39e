// Stand-in for the device OS's keep-alive result callback (a binder interface in the real OS).
package com.oplus.app;

public interface IOplusProtectConnection {
    void onSuccess();

    void onError(int reason);

    void onTimeout();

    abstract class Stub implements IOplusProtectConnection {
    }
}
