// Stand-in for the device OS's Trace wrapper: forwards to the framework's Trace.
package com.calvofen.inner.os;

import android.os.Trace;

public final class TraceWrapper {
    private TraceWrapper() {
    }

    public static void asyncTraceBegin(long traceTag, String methodName, int cookie) {
        Trace.asyncTraceBegin(traceTag, methodName, cookie);
    }

    public static void asyncTraceEnd(long traceTag, String methodName, int cookie) {
        Trace.asyncTraceEnd(traceTag, methodName, cookie);
    }
}
