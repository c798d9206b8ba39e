// Stand-in for the device OS's back-callback compat: a stock phone's dispatcher keeps nothing extra of a callback, so clearing has nothing to release.
package zenlarel;

import android.window.OnBackInvokedCallback;

public final class ZenlaRelCompat {
    private ZenlaRelCompat() {
    }

    public static void clear(OnBackInvokedCallback callback) {
    }
}
