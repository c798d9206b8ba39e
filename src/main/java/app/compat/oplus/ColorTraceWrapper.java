/*
 * Static pass-throughs that forward async trace begin and end calls, with the same tag, name and
 * cookie, to TraceWrapper.
 */
package app.compat.oplus;

import com.calvofen.inner.os.TraceWrapper;

public class ColorTraceWrapper {

    public static void asyncTraceBegin(long traceTag, String methodName, int cookie) {
        TraceWrapper.asyncTraceBegin(traceTag, methodName, cookie);
    }

    public static void asyncTraceEnd(long traceTag, String methodName, int cookie) {
        TraceWrapper.asyncTraceEnd(traceTag, methodName, cookie);
    }
}
