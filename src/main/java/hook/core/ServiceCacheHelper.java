package hook.core;

import com.calvofen.inner.app.SystemServiceRegistryWrapper;

public class ServiceCacheHelper {
    public static Object getCachedIndex(Object obj) {
        return SystemServiceRegistryWrapper.CachedServiceFetcherWrapper.getCacheIndex(obj);
    }

    public static Object getFetcher(String str) {
        return SystemServiceRegistryWrapper.getFetcher(str);
    }

    public static void clearCachedInstance(Object obj) {
        SystemServiceRegistryWrapper.StaticServiceFetcherWrapper.setCachedInstance(obj, null);
    }

    public static void resetCachedInstance(Object obj) {
        SystemServiceRegistryWrapper.StaticServiceFetcherWrapper.setCachedInstance(obj, null);
    }
}
