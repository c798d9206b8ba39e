/*
 * Host callback that reports a single boolean result and then unregisters itself. callback reads
 * "bcb" from the extras, where 1 means success, and calls onResponse. It then calls "delete" on
 * this app's oaps_ provider with the same extras, so the entry under "ckey" is removed.
 */
package com.fenrenia.oaps.api.host.callback;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BookHostCallback extends IHostCallback {

    public BookHostCallback() {
    }

    @Override
    public final void callback(Context context, Bundle extra) {
        // A null bundle, or a missing or other "bcb" value (getInt returns 0), reports false.
        if (extra != null && extra.getInt("bcb") == 1) {
            // onResponse runs before deletion, so an exception thrown there skips the unregister
            // step.
            onResponse(true);
            deleteCallback(context, extra);
        } else {
            onResponse(false);
            deleteCallback(context, extra);
        }
    }

    private void deleteCallback(Context context, Bundle extra) {
        ContentProviderClient client = null;
        try {
            if (extra != null && !TextUtils.isEmpty(extra.getString("ckey"))) {
                String packageName = context.getPackageName();
                Uri uri = Uri.parse("content://oaps_" + packageName);
                ContentResolver contentResolver = context.getContentResolver();
                client = contentResolver.acquireUnstableContentProviderClient(uri);
                // The whole bundle is passed on, so the provider reads "ckey" from it. A null
                // client throws here and the exception is caught.
                client.call("delete", null, extra);
            }
        } catch (Throwable e) {
        } finally {
            // The client is released in finally, whether or not the call succeeded.
            if (client != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    client.release();
                } else {
                    client.release();
                }
            }
        }
    }

    public abstract void onResponse(boolean success);
}
