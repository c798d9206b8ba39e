/*
 * Swaps the process's window session. setup saves the session from WindowManagerGlobal, wraps its
 * binder in a ProxyBinder, and builds a dynamic IWindowSession proxy. That proxy sends every call
 * through invokeWindowSession to a session rebuilt from the wrapped binder. inject writes any
 * given session into WindowManagerGlobal's static sWindowSession field, and restore writes back
 * the session saved by setup, so setup must run first.
 */
package window.hook;

import android.content.Context;
import android.os.IBinder;
import android.view.IWindowSession;
import android.view.WindowManagerGlobal;

import com.oplus.tingle.ipc.ProxyBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import hook.core.BaseHook;

import app.os.version.HookLog;

public class WindowSessionHook extends BaseHook<IWindowSession> {
   public WindowSessionHook() {
      serviceName = "window";
      enabled = false;
   }

   // Forwards every proxied call to the session behind the wrapped binder.
   private Object invokeWindowSession(Object proxy, Method method, Object[] args) throws Throwable {
      try {
         // Each call rebuilds a session interface from binderProxy via asInterface, then invokes
         // the same method on it.
         return method.invoke(IWindowSession.Stub.asInterface(binderProxy), args);
      } catch (InvocationTargetException e) {
         // Rethrows the session's own exception, so callers never see InvocationTargetException.
         throw e.getCause();
      }
   }

   @Override
   public void restore(Context context) {
      HookLog.debug(BaseHook.TAG, "Reset Binder To Origin.");
      inject(context, originalSession);
   }

   @Override
   public void setup(Context context) {
      IWindowSession windowSession = WindowManagerGlobal.getWindowSession();
      originalSession = windowSession;
      IBinder binder = windowSession.asBinder();
      binderProxy = new ProxyBinder(binder);
      // Uses the current thread's context class loader, so the proxy implements IWindowSession as
      // loaded there.
      sessionProxy = (IWindowSession) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
            new Class[]{IWindowSession.class}, (proxy, method, args) -> invokeWindowSession(proxy, method, args));
   }

   @Override
   public void inject(Context context, Object newWindowSession) {
      // The null target works because sWindowSession is a static field.
      mirror.android.view.WindowManagerGlobal.sWindowSession.set(null, (IWindowSession) newWindowSession);
   }
}
