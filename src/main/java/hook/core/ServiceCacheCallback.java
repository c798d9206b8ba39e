/*
 * Declares callbacks that create a service for a context, report whether a named service is
 * cached, and register or unregister it.
 */
package hook.core;

import android.content.Context;

public interface ServiceCacheCallback {
    Object createService(Context context);

    boolean isServiceCached(String serviceName);

    void registerService(Context context);

    void unregisterService(Context context);
}
