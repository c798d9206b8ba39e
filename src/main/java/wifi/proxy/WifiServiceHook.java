/*
 * Routes calls to the Wi-Fi system service through a dynamic IWifiManager proxy. install takes the
 * service object held by the app's WifiManager as origin and wraps its binder in a ProxyBinder.
 * Each proxied call goes to origin unless the current thread's name matches NEED_FAKE_THREAD; in
 * that case handleLoad runs, the marker is removed, and the call goes through an interface built
 * over the ProxyBinder. restore writes a given service object back into the WifiManager's
 * mService.
 */
package wifi.proxy;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.oplus.tingle.ipc.ProxyBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import hook.core.BaseHook;

public class WifiServiceHook extends BaseHook<IWifiManager> {
    public WifiManager wifiManager;

    public WifiServiceHook() {
        SERVICE_NAME = "wifi";
    }

    @Override
    public void install(final Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The service object inside the WifiManager becomes origin, the default target for every
        // proxied call.
        origin = mirror.android.net.wifi.WifiManager.mService.get(wifiManager);
        // Wraps the original service binder; only calls on a marked thread use this route.
        hookRemote = new ProxyBinder(((IWifiManager) origin).asBinder());
        entity = (IWifiManager) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{IWifiManager.class}, new InvocationHandler() {
            public Object handleInvocation(final Context context, Object proxy, Method method, Object[] args) throws Throwable {
                // The match is by thread name, so any thread with the same name as the stored
                // marker is redirected.
                if (TextUtils.equals(NEED_FAKE_THREAD.get(), Thread.currentThread().getName())) {
                    handleLoad(context, origin);
                    // The marker is removed before the call is made, so only the first call after
                    // each marking takes the proxy-binder route.
                    NEED_FAKE_THREAD.remove();
                    // Exceptions thrown by the target arrive wrapped by Method.invoke; invoke
                    // below unwraps them to the interface's own types.
                    return method.invoke(IWifiManager.Stub.asInterface(hookRemote), args);
                }
                return method.invoke(origin, args);
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return handleInvocation(context, proxy, method, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the target's own exception so callers see the interface's exception
                    // types; if there is no cause, the wrapper itself is thrown.
                    throw e.getCause() != null ? e.getCause() : e;
                }
            }
        });

    }

    @Override
    public void restore(Context context, Object service) {
        // Writes the given object back into the WifiManager's mService; it is cast to
        // IWifiManager, so another type fails the cast.
        mirror.android.net.wifi.WifiManager.mService.set(wifiManager, (IWifiManager) service);
    }


}
