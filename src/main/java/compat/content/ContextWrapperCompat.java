/*
 * Static pass-through helpers that forward each call unchanged to the inner ContextWrapper,
 * exposing several results only as Object, so callers must cast them. The status bar name is the
 * one value produced locally.
 */
package compat.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.calvofen.inner.content.ContextWrapper;

/**
 * @Desc: delegates to the color inner context wrapper
 */
public class ContextWrapperCompat {

    /**
     * @see ContextWrapper
     */
    public static Object createCredentialProtectedContext(Context context) {

        return ContextWrapper.createCredentialProtectedStorageContext(context);
    }

    /**
     * @see ContextWrapper
     */
    public static void startActivityAsUser(Context context, Intent intent, Bundle bundle, UserHandle userHandle) {
        ContextWrapper.startActivityAsUser(context, intent, bundle, userHandle);
    }

    /**
     * @see ContextWrapper
     */
    public static void startActivityAsUser(Context context, Intent intent, UserHandle userHandle) {
        ContextWrapper.startActivityAsUser(context, intent, userHandle);
    }

    /**
     * @see ContextWrapper
     */
    public static Object getDisplay(Context context) {
        return ContextWrapper.getDisplay(context);
    }

    /**
     * @see ContextWrapper
     */
    public static Object getSharedPreferencesPath(Context context, String name) {

        return ContextWrapper.getSharedPreferencesPath(context, name);
    }

    /**
     * Returns the constant "statusbar" without any delegation. It is typed as Object, so using it
     * as a String, for example as a system service name, needs a cast.
     */
    public static Object getStatusBarServiceName() {
        return "statusbar";
    }
}
