/*
 * Handler for the window service. It replaces the process's global window session with one whose
 * binder is wrapped in a SlaveBinder, keeps the previous session in a static field, and restores
 * that session on reset. Both steps catch and log their errors instead of throwing.
 */
package com.heytap.tingle.ipc.servicehandler;

import android.content.Context;
import android.os.IBinder;
import android.view.IWindowSession;
import android.view.WindowManagerGlobal;

import com.heytap.tingle.ipc.SlaveBinder;
import com.heytap.tingle.ipc.utils.Logger;

public class WindowManagerHandler implements SystemServiceHandler {

    private static final String TAG = "WindowManagerHandler";
    private static IWindowSession sOriginalWindowSession;

    @Override
    public boolean canHandle(String serviceName) {
        return Context.WINDOW_SERVICE.equals(serviceName);
    }

    @Override
    public void handle(Context context) {
        try {
            prepareWindowSession();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    private static boolean prepareWindowSession() {
        try {
            IWindowSession iWindowSession = WindowManagerGlobal.getWindowSession();
            final IBinder windowSessionBinder = iWindowSession.asBinder();
            if (windowSessionBinder instanceof SlaveBinder) {
                // binder has been handled
                return true;
            }
            SlaveBinder sessionSlaveBinder = new SlaveBinder(windowSessionBinder);
            // The wrapper is installed only if it answers a ping. Otherwise the current session
            // stays in place and false is returned.
            if (!sessionSlaveBinder.pingBinder()) {
                Logger.e(TAG, "sessionSlaveBinder ping failed");
                return false;
            }

            // The session is saved before the mirror field is overwritten, so reset can put it
            // back.
            sOriginalWindowSession = WindowManagerGlobal.getWindowSession();
            IWindowSession realSession = IWindowSession.Stub.asInterface(sessionSlaveBinder);
            mirror.android.view.WindowManagerGlobal.sWindowSession.set(realSession);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "prepareWindowSession failed:" + e.toString());
            return false;
        }
    }

    @Override
    public void reset(Context context) {
        clearWindowSession();
    }

    private void clearWindowSession() {
        try {
            IWindowSession session = WindowManagerGlobal.getWindowSession();
            // Restoring happens only when the current session is wrapped; an unwrapped session is
            // left alone.
            if (session.asBinder() instanceof SlaveBinder) {
                if (sOriginalWindowSession != null) {
                    mirror.android.view.WindowManagerGlobal.sWindowSession.set(sOriginalWindowSession);
                } else {
                    Logger.d(TAG, "Somehow can not restore WindowSession , build new one");
                    // Setting the field to null makes the next getWindowSession call create a
                    // fresh session.
                    mirror.android.view.WindowManagerGlobal.sWindowSession.set(null);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "clearWindowSession failed: " + e.toString());
        }
    }
}
