// Stand-in for the device OS IPC library's service-hook base: holds the original service, the relay binder and the proxy that a hook swaps in.
package hook.core;

import android.content.Context;
import android.os.IBinder;

public abstract class BaseHook<T> {
    public static final String TAG = "BaseHook";
    /** Name of the thread whose next call a hook sends through the relay binder. */
    public static final ThreadLocal<String> NEED_FAKE_THREAD = new ThreadLocal<>();

    protected String SERVICE_NAME;
    protected String serviceName;
    protected boolean enabled = true;
    protected Object origin;
    protected IBinder hookRemote;
    protected T entity;
    protected IBinder binderProxy;
    protected T sessionProxy;
    protected T originalSession;

    public void install(Context context) {
    }

    public void setup(Context context) {
    }

    public void inject(Context context, Object service) {
    }

    public void restore(Context context) {
    }

    public void restore(Context context, Object service) {
    }

    /** A stock phone has no relay to load the service into, so the original service stays. */
    protected void handleLoad(Context context, Object service) {
    }
}
