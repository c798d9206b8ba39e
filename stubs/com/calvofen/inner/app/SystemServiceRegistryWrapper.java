// Stand-in for the device OS's SystemServiceRegistry wrapper: reaches the framework's service fetchers by reflection.
package com.calvofen.inner.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SystemServiceRegistryWrapper {
    private SystemServiceRegistryWrapper() {
    }

    /** The framework's fetcher for a service name, or null. */
    public static Object getFetcher(String name) {
        try {
            Method method = Class.forName("android.app.SystemServiceRegistry").getDeclaredMethod("getSystemServiceFetcher", String.class);
            method.setAccessible(true);
            return method.invoke(null, name);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static final class CachedServiceFetcherWrapper {
        private CachedServiceFetcherWrapper() {
        }

        /** The fetcher's slot in the per-context service cache, or -1. */
        public static int getCacheIndex(Object fetcher) {
            try {
                Field field = Class.forName("android.app.SystemServiceRegistry$CachedServiceFetcher").getDeclaredField("mCacheIndex");
                field.setAccessible(true);
                return field.getInt(fetcher);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                return -1;
            }
        }
    }

    public static final class StaticServiceFetcherWrapper {
        private StaticServiceFetcherWrapper() {
        }

        public static void setCachedInstance(Object fetcher, Object instance) {
            try {
                Field field = Class.forName("android.app.SystemServiceRegistry$StaticServiceFetcher").getDeclaredField("mCachedInstance");
                field.setAccessible(true);
                field.set(fetcher, instance);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                // Not a static fetcher on this framework version: nothing to reset.
            }
        }
    }

    public static final class StaticApplicationContextServiceFetcherWrapper {
        private StaticApplicationContextServiceFetcherWrapper() {
        }

        public static void setCacheInstance(Object fetcher, Object instance) {
            try {
                Field field = Class.forName("android.app.SystemServiceRegistry$StaticApplicationContextServiceFetcher").getDeclaredField("mCachedInstance");
                field.setAccessible(true);
                field.set(fetcher, instance);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                // Not such a fetcher on this framework version: nothing to reset.
            }
        }
    }
}
