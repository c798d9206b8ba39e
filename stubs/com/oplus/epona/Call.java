// Stand-in for the device OS's IPC framework call.
package com.oplus.epona;

public interface Call {
    interface Callback {
        void onReceive(Response response);
    }

    Response execute();
}
