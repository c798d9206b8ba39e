/*
 * Version-gated forwarding to android.os.Trace: each method throws UnSupportedApiVersionException
 * unless isAndroid10OrLater is true, then makes the matching Trace call. Async begin and end calls
 * pair up by tag, name and cookie, so every begin needs an end with all three equal.
 */
package app.compat.oplus;

import android.os.Build;
import android.os.Trace;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

public class TraceCompat {

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void asyncTraceBegin(long traceTag, String methodName, int cookie) throws UnSupportedApiVersionException {
        // Unlike traceBegin and traceEnd, the async variants throw the exception without a
        // message.
        if (!SdkVersionUtils.isAndroid10OrLater()) {
            throw new UnSupportedApiVersionException();
        }
        Trace.asyncTraceBegin(traceTag, methodName, cookie);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void asyncTraceEnd(long traceTag, String methodName, int cookie) throws UnSupportedApiVersionException {
        if (!SdkVersionUtils.isAndroid10OrLater()) {
            throw new UnSupportedApiVersionException();
        }
        Trace.asyncTraceEnd(traceTag, methodName, cookie);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void traceBegin(long traceTag, String methodName) throws UnSupportedApiVersionException {
        if (!SdkVersionUtils.isAndroid10OrLater()) {
            throw new UnSupportedApiVersionException("not supported before Q");
        }
        Trace.traceBegin(traceTag, methodName);
    }

    /**
     * Closes the most recent traceBegin section on the calling thread; the tag should match the
     * one passed to traceBegin.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void traceEnd(long traceTag) throws UnSupportedApiVersionException {
        if (!SdkVersionUtils.isAndroid10OrLater()) {
            throw new UnSupportedApiVersionException("not supported before Q");
        }
        Trace.traceEnd(traceTag);
    }
}
