// Stand-in for the device OS's Context wrapper: forwards to the framework's Context.
package com.calvofen.inner.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.Display;
import java.io.File;

public final class ContextWrapper {
    private ContextWrapper() {
    }

    public static Context createCredentialProtectedStorageContext(Context context) {
        return context.createCredentialProtectedStorageContext();
    }

    public static void startActivityAsUser(Context context, Intent intent, Bundle options, UserHandle user) {
        context.startActivityAsUser(intent, options, user);
    }

    public static void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        context.startActivityAsUser(intent, user);
    }

    public static Display getDisplay(Context context) {
        return context.getDisplay();
    }

    public static File getSharedPreferencesPath(Context context, String name) {
        return context.getSharedPreferencesPath(name);
    }
}
