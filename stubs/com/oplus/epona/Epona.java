// Stand-in for the device OS's IPC framework entry: a stock phone has no system-side providers, so every call answers with an error response.
package com.oplus.epona;

public final class Epona {
    private Epona() {
    }

    public static Call newCall(final Request request) {
        return () -> Response.defaultErrorResponse(request.getComponentName() + "#" + request.getActionName()
                + " has no provider on this device");
    }
}
