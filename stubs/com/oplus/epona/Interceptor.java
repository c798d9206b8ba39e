// Stand-in for the device OS's IPC framework interceptor chain.
package com.oplus.epona;

public interface Interceptor {
    interface Chain {
        Request getRequest();

        Call.Callback getCallback();

        void proceed();

        boolean isAsync();
    }

    void intercept(Chain chain);
}
