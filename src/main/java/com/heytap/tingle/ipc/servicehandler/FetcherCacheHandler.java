/*
 * Handler that accepts any service name and, in handle, clears the instance cached by the
 * platform's service fetcher for that name, picked by the fetcher's superclass name. canHandle
 * must run before handle, because it stores the name that handle looks up.
 */
package com.heytap.tingle.ipc.servicehandler;

import android.content.Context;
import android.content.ContextWrapper;

import com.calvofen.inner.app.SystemServiceRegistryWrapper;

import mirror.android.app.ContextImpl;

public class FetcherCacheHandler implements SystemServiceHandler {

    private String mServiceName;

    @Override
    public boolean canHandle(String serviceName) {
        mServiceName = serviceName;
        return true;
    }

    @Override
    public void handle(Context context) {
        final Object fetcher = SystemServiceRegistryWrapper.getFetcher(mServiceName);
        if (fetcher == null) {
            return;
        }
        String parentClassName = fetcher.getClass().getSuperclass().getCanonicalName();
        if (parentClassName.contains("StaticApplicationContextServiceFetcher")) {
            SystemServiceRegistryWrapper.StaticApplicationContextServiceFetcherWrapper.setCacheInstance(
                    fetcher, null);
        }

        if (parentClassName.contains("StaticServiceFetcher")) {
            SystemServiceRegistryWrapper.StaticServiceFetcherWrapper.setCachedInstance(
                    fetcher, null);
        }

        // Cached fetchers keep instances in a per-context array, so the slot at the fetcher's
        // index is cleared on the wrapped base context. A context that is not a ContextWrapper is
        // skipped.
        if (parentClassName.contains("CachedServiceFetcher")) {
            int cacheIndex = SystemServiceRegistryWrapper.CachedServiceFetcherWrapper.getCacheIndex(
                    fetcher);
            if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                ContextImpl.mServiceCache.get(contextWrapper.getBaseContext())[cacheIndex] = null;
            }
        }
    }
}
