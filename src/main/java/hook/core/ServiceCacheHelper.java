/*
 * Static pass-throughs to SystemServiceRegistryWrapper that look up a system service fetcher by
 * name, read a cached fetcher's index, and store null as a static fetcher's cached instance.
 */
package hook.core;

import com.calvofen.inner.app.SystemServiceRegistryWrapper;

public class ServiceCacheHelper {
    public static Object getCachedIndex(Object fetcher) {
        return SystemServiceRegistryWrapper.CachedServiceFetcherWrapper.getCacheIndex(fetcher);
    }

    public static Object getFetcher(String serviceName) {
        return SystemServiceRegistryWrapper.getFetcher(serviceName);
    }

    public static void clearCachedInstance(Object fetcher) {
        SystemServiceRegistryWrapper.StaticServiceFetcherWrapper.setCachedInstance(fetcher, null);
    }

    /**
     * Makes the same call as clearCachedInstance: the fetcher's cached instance is set to null.
     */
    public static void resetCachedInstance(Object fetcher) {
        SystemServiceRegistryWrapper.StaticServiceFetcherWrapper.setCachedInstance(fetcher, null);
    }
}
