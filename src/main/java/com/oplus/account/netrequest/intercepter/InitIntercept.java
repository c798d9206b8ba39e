/*
 * Coordinates domain configuration loading across concurrent requests through shared static state.
 * The request that wins the compareAndSet on isRequesting runs DomainManager.initHostConfig
 * synchronously, records the result in hostConfigSuccess and calls the listeners in
 * pendingListeners. Requests arriving while the flag is set register a listener and block on a
 * latch for up to 20 seconds. Both paths then proceed with the unchanged request, whatever the
 * configuration result.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;

import app.compat2.LogFacade;
import domain.DomainManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 初始化域名配置拦截类
 * 第一个进入拦截方法的请求，会去实际请求域名配置接口，请求返回后通知等待中的请求。
 * 其它同时进入此拦截器的请求，通过 {@link #waitForRequest()} 的 CountDownLatch
 * 等待域名配置接口请求返回（最多 20 秒），再对同一个请求对象 request 重走 {@link Interceptor.Chain#proceed}。
 *
 * @see #waitForRequest()
 */
public class InitIntercept extends BaseIntercept {

    public static final String TAG = "AcIntercept.Init";
    public Context context;
    /**
     * Static, so one flag is shared by every instance. It guards only concurrent initialization:
     * it is reset after each attempt, and the next request to find it false runs initHostConfig
     * again.
     */
    public static volatile AtomicBoolean isRequesting = new AtomicBoolean(false);
    public static volatile AtomicBoolean hostConfigSuccess = new AtomicBoolean(false);

    public InitIntercept(Context context) {
        this.context = context;
    }

    public interface ConfigRefreshListener {
        void onResult(boolean isSuccess);
    }

    /**
     * CopyOnWriteArrayList lets a listener remove itself inside notifyListeners' loop. Iteration
     * runs over a snapshot, so no ConcurrentModificationException is thrown.
     */
    public static List<ConfigRefreshListener> pendingListeners = new CopyOnWriteArrayList<>();

    public static List<ConfigRefreshListener> getListeners() {
        return pendingListeners;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.a();
        if (super.isIgnoreIntercept(originalRequest)) {
            LogFacade.info(TAG, "ignore intercept!");
            return chain.proceed(originalRequest);
        }
        if (isRequesting.compareAndSet(false, true)) {
            LogFacade.info(TAG, Thread.currentThread() + ", isGetHostConfigRequesting:" + isRequesting.get());
            String keyStr = originalRequest.q().X() + originalRequest.a.F();
            //init domain config
            boolean isSuccess = DomainManager.getInstance().initHostConfig(context, keyStr);
            // The flag is cleared before notifyListeners, so a request arriving between these
            // steps starts its own initialization instead of waiting.
            isRequesting.set(false);
            hostConfigSuccess.set(isSuccess);
            LogFacade.info(TAG, Thread.currentThread() + ", isGetHostConfigSuccess:" + hostConfigSuccess.get());
            //notify pending list when init complete
            notifyListeners(hostConfigSuccess.get());
            return chain.proceed(originalRequest);
        } else {
            waitForRequest();
            LogFacade.info(TAG, Thread.currentThread() + " other request, after await, wait size:" + pendingListeners.size() + ", isGetHostConfigSuccess:" + hostConfigSuccess.get());
            // The result only changes what is logged; the same request is proceeded in both cases.
            if (hostConfigSuccess.get()) {
                LogFacade.info(TAG, Thread.currentThread() + ", other request retry same request");
            } else {
                LogFacade.info(TAG, Thread.currentThread() + ", other request get host config failed, not retry");
            }
            return chain.proceed(originalRequest);
        }
    }

    /**
     * 等域名配置接口请求返回，恢复
     */
    public final void waitForRequest() {
        try {
            LogFacade.info(TAG, Thread.currentThread() + " prepare to wait");
            final CountDownLatch latch = new CountDownLatch(1);
            pendingListeners.add(new ConfigRefreshListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    LogFacade.info(TAG, Thread.currentThread() + " other request, in callback to countdown:" + isSuccess);
                    getListeners().remove(this);
                    latch.countDown();
                }
            });
            // The boolean returned by await is ignored. A 20-second timeout and a countdown are
            // treated alike, and the caller proceeds either way.
            latch.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogFacade.error(TAG, Thread.currentThread() + "get interrupted exception: " + e.getMessage());
            e.printStackTrace();
            // Restores the interrupt status that await cleared, so callers further up can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }

    public final void notifyListeners(boolean isSuccess) {
        try {
            for (ConfigRefreshListener listener : pendingListeners) {
                listener.onResult(isSuccess);
            }
        } catch (Throwable e) {
            LogFacade.error(TAG, Thread.currentThread() + " triggerRefreshListener exception " + e.getMessage());
        }
    }
}
